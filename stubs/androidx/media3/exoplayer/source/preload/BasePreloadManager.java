// Stand-in for androidx.media3.exoplayer.source.preload.BasePreloadManager (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaSource;

public abstract class BasePreloadManager {
    public static void a(BasePreloadManager manager, MediaSource source) {
    }
}
