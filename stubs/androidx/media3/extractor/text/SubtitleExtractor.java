// Stand-in for androidx.media3.extractor.text.SubtitleExtractor (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.extractor.text;

public final class SubtitleExtractor {
    public static void a(SubtitleExtractor extractor, CuesWithTiming cues) {
    }
}
