package app.core;

import androidx.media3.extractor.text.CuesWithTiming;

/**
 * Receives subtitle cues as they are decoded.
 */
public interface CueSink {
    void onCues(CuesWithTiming cues);
}
