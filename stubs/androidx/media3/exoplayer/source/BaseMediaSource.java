// Stand-in for androidx.media3.exoplayer.source.BaseMediaSource (media3 is not on the class path):
// records what a source was built from (item, data source factory with its headers, DRM manager).
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManager;

public abstract class BaseMediaSource implements MediaSource {
    public final MediaItem mediaItem;
    public final DataSource.Factory dataSourceFactory;
    public final DrmSessionManager drmSessionManager;

    protected BaseMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, DrmSessionManager drmSessionManager) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
