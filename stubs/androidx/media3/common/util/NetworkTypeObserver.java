// Stand-in for androidx.media3.common.util.NetworkTypeObserver (media3 is not on the class path): the listener type and the static the project's glue calls.
package androidx.media3.common.util;

public final class NetworkTypeObserver {
    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }

    public static void a(NetworkTypeObserver observer, Listener listener) {
    }
}
