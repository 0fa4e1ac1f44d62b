// Stand-in for androidx.media3.common.MediaItem (media3 is not on the class path): the URI and MIME
// type of one item.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;
    public final String mimeType;

    MediaItem(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    /** The stand-in's items carry no DRM data: the source's DRM session manager holds the keys. */
    public static final class DrmConfiguration {
        private DrmConfiguration() {
        }

        public static final class Builder {
            public Builder(java.util.UUID scheme) {
            }

            public DrmConfiguration build() {
                return new DrmConfiguration();
            }
        }
    }

    public static final class Builder {
        private Uri uri;
        private String mimeType;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setDrmConfiguration(DrmConfiguration drm) {
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, mimeType);
        }
    }
}
