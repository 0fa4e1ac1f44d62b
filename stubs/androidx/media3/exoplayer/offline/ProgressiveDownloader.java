// Stand-in for androidx.media3.exoplayer.offline.ProgressiveDownloader (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.offline;

public final class ProgressiveDownloader {
    public static void a(ProgressiveDownloader downloader, long contentLength, long bytesDownloaded, long newBytes) {
    }
}
