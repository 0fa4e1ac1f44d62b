// Stand-in for androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView (media3 is not on the class path): the statics the project's glue calls.
package androidx.media3.exoplayer.video.spherical;

import android.graphics.SurfaceTexture;

public final class SphericalGLSurfaceView {
    public static void a(SphericalGLSurfaceView view) {
    }

    public static void b(SphericalGLSurfaceView view, SurfaceTexture texture) {
    }
}
