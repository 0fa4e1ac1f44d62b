/*
 * Per-component binding state: the component name is fixed at construction, while the connection,
 * queue, pending count and bound flag are public and changed by callers.
 */
package app.core;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ConnectionHolder {
    public final ComponentName component;
    public BinderService connection;
    public final ArrayDeque queue = new ArrayDeque();
    public int pending = 0;
    public boolean bound = false;

    public ConnectionHolder(ComponentName componentName) {
        this.component = componentName;
    }
}
