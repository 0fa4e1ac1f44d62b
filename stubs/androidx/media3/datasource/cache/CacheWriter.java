// Stand-in for androidx.media3.datasource.cache.CacheWriter (media3 is not on the class path): the progress listener interface.
package androidx.media3.datasource.cache;

public final class CacheWriter {
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }
}
