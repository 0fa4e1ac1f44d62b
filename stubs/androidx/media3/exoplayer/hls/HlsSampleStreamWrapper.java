// Stand-in for androidx.media3.exoplayer.hls.HlsSampleStreamWrapper (media3 is not on the class path): the callback interface.
package androidx.media3.exoplayer.hls;

public final class HlsSampleStreamWrapper {
    public interface Callback {
        void onPrepared();
    }
}
