// Stand-in for androidx.media3.exoplayer.source.BaseMediaSource (media3 is not on the class path):
// records what a source was built from (item, data source factory with its headers, DRM manager).
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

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

    /** What the HLS, DASH and progressive factories share: the data source and the DRM provider they are given. */
    public abstract static class Factory {
        protected final DataSource.Factory dataSourceFactory;
        private DrmSessionManagerProvider drmProvider;

        protected Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** As in media3, null is refused. */
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmProvider) {
            this.drmProvider = java.util.Objects.requireNonNull(drmProvider, "drmSessionManagerProvider");
            return this;
        }

        public abstract BaseMediaSource createMediaSource(MediaItem mediaItem);

        protected DrmSessionManager drmFor(MediaItem mediaItem) {
            return drmProvider == null ? null : drmProvider.get(mediaItem);
        }
    }
}
