// Stand-in for androidx.media3.extractor.text.CuesWithTiming (media3 is not on the class path): a type only.
package androidx.media3.extractor.text;

public final class CuesWithTiming {
}
