// Stand-in for androidx.media3.exoplayer.source.ProgressiveMediaExtractor (media3 is not on the class path): the factory interface.
package androidx.media3.exoplayer.source;

import androidx.media3.exoplayer.analytics.PlayerId;

public interface ProgressiveMediaExtractor {
    interface Factory {
        ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId);
    }
}
