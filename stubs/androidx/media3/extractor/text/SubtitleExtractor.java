// Stand-in for androidx.media3.extractor.text.SubtitleExtractor (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.extractor.text;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleExtractor {
    public final List<CuesWithTiming> cues = new ArrayList<>();

    /** Keeps decoded cues for output. */
    public static void a(SubtitleExtractor extractor, CuesWithTiming cues) {
        extractor.cues.add(cues);
    }
}
