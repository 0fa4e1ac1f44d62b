// Stand-in for androidx.media3.exoplayer.offline.DownloadHelper (media3 is not on the class path): the statics the project's glue calls.
package androidx.media3.exoplayer.offline;

import java.io.IOException;

public final class DownloadHelper {
    public interface Callback {
    }

    public static void c(DownloadHelper helper, IOException error) {
    }

    public static void e(DownloadHelper helper, Callback callback) {
    }

    public static void g(DownloadHelper helper) {
    }
}
