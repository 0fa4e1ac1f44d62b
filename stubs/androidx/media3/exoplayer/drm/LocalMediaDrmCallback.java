// Stand-in for androidx.media3.exoplayer.drm.LocalMediaDrmCallback (media3 is not on the class path):
// holds the fixed license response (a ClearKey JSON key set).
package androidx.media3.exoplayer.drm;

public final class LocalMediaDrmCallback implements MediaDrmCallback {
    public final byte[] keyResponse;

    public LocalMediaDrmCallback(byte[] keyResponse) {
        this.keyResponse = keyResponse;
    }
}
