// Stand-in for androidx.media3.exoplayer.source.preload.PreloadMediaSource (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.Timeline;

public final class PreloadMediaSource {
    public static void e(PreloadMediaSource source, Timeline timeline) {
    }
}
