// Stand-in for androidx.media3.exoplayer.drm.ExoMediaDrm (media3 is not on the class path): the type
// names the project hands to DefaultDrmSessionManager.Builder.
package androidx.media3.exoplayer.drm;

public interface ExoMediaDrm {
    interface Provider {
    }
}
