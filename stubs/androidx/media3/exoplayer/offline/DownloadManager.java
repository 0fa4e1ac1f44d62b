// Stand-in for androidx.media3.exoplayer.offline.DownloadManager (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.offline;

import androidx.media3.exoplayer.scheduler.RequirementsWatcher;

public final class DownloadManager {
    public static void a(DownloadManager manager, RequirementsWatcher watcher, int notMetRequirements) {
    }
}
