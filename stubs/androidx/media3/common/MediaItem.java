// Stand-in for androidx.media3.common.MediaItem (media3 is not on the class path): the URI, MIME type
// and ClearKey DRM data of one item.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;
    public final String mimeType;
    public final DrmConfiguration drmConfiguration;

    MediaItem(Uri uri, String mimeType, DrmConfiguration drmConfiguration) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmConfiguration = drmConfiguration;
    }

    public static final class DrmConfiguration {
        public final java.util.UUID scheme;
        public final byte[] keySetId;

        public DrmConfiguration(java.util.UUID scheme, byte[] keySetId) {
            this.scheme = scheme;
            this.keySetId = keySetId;
        }
    }

    public static final class Builder {
        private Uri uri;
        private String mimeType;
        private DrmConfiguration drm;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setDrmConfiguration(DrmConfiguration drm) {
            this.drm = drm;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, mimeType, drm);
        }
    }
}
