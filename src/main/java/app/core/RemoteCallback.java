/*
 * Binder interface that adds no methods to IInterface.
 */
package app.core;

import android.os.IInterface;

public interface RemoteCallback extends IInterface {
}
