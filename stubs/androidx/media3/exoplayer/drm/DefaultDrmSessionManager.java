// Stand-in for androidx.media3.exoplayer.drm.DefaultDrmSessionManager (media3 is not on the class
// path): records the DRM scheme and license callback it was built with.
package androidx.media3.exoplayer.drm;

import java.util.UUID;

public final class DefaultDrmSessionManager implements DrmSessionManager {
    public final UUID uuid;
    public final MediaDrmCallback callback;

    DefaultDrmSessionManager(UUID uuid, MediaDrmCallback callback) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public static final class Builder {
        private UUID uuid;

        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider) {
            this.uuid = uuid;
            return this;
        }

        public DefaultDrmSessionManager build(MediaDrmCallback mediaDrmCallback) {
            return new DefaultDrmSessionManager(uuid, mediaDrmCallback);
        }
    }
}
