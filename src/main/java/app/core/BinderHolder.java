/*
 * Returns whatever IBinder was stored in the public field as its binder, possibly null.
 */
package app.core;

import android.os.IBinder;

public final class BinderHolder implements BinderService {

    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
