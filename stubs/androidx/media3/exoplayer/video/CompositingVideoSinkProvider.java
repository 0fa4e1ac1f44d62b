// Stand-in for androidx.media3.exoplayer.video.CompositingVideoSinkProvider (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.video;

public final class CompositingVideoSinkProvider {
    public static void a(CompositingVideoSinkProvider provider) {
    }
}
