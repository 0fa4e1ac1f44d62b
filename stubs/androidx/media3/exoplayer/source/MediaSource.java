// Stand-in for androidx.media3.exoplayer.source.MediaSource (media3 is not on the class path).
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
