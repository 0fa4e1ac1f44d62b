// Stand-in for androidx.media3.exoplayer.drm.OfflineLicenseHelper (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.drm;

public final class OfflineLicenseHelper {
    public static void b(OfflineLicenseHelper helper, Object licenseResult) {
    }
}
