// Stand-in for androidx.media3.exoplayer.drm.DrmSessionManager (media3 is not on the class path).
package androidx.media3.exoplayer.drm;

public interface DrmSessionManager {
    /** Supports no DRM scheme. */
    DrmSessionManager DRM_UNSUPPORTED = new DrmSessionManager() {
    };
}
