// Stand-in for androidx.media3.exoplayer.hls.HlsMediaSource (media3 is not on the class path): a HLS
// source that only records what it was built from.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.source.BaseMediaSource;

public final class HlsMediaSource extends BaseMediaSource {
    HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, DrmSessionManager drmSessionManager) {
        super(mediaItem, dataSourceFactory, drmSessionManager);
    }

    public static final class Factory extends BaseMediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(mediaItem, dataSourceFactory, drmFor(mediaItem));
        }
    }
}
