// Stand-in for androidx.media3.exoplayer.drm.FrameworkMediaDrm (media3 is not on the class path): the
// default provider of the platform's MediaDrm, which is not rebuilt.
package androidx.media3.exoplayer.drm;

public final class FrameworkMediaDrm implements ExoMediaDrm {
    public static final ExoMediaDrm.Provider DEFAULT_PROVIDER = new ExoMediaDrm.Provider() {
    };

    private FrameworkMediaDrm() {
    }
}
