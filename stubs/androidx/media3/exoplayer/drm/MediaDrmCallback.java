// Stand-in for androidx.media3.exoplayer.drm.MediaDrmCallback (media3 is not on the class path).
package androidx.media3.exoplayer.drm;

public interface MediaDrmCallback {
}
