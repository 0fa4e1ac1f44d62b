// Stand-in for androidx.media3.exoplayer.drm.DefaultDrmSessionManager (media3 is not on the class
// path): records the DRM scheme and license callback it was built with.
package androidx.media3.exoplayer.drm;

import java.util.UUID;

public final class DefaultDrmSessionManager implements DrmSessionManager {
    public final UUID uuid;
    public final LocalMediaDrmCallback callback;

    DefaultDrmSessionManager(UUID uuid, LocalMediaDrmCallback callback) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public static final class Builder {
        private UUID uuid;

        public Builder setUuid(UUID uuid) {
            this.uuid = uuid;
            return this;
        }

        public DefaultDrmSessionManager build(LocalMediaDrmCallback callback) {
            return new DefaultDrmSessionManager(uuid, callback);
        }
    }
}
