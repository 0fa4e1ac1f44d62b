// Stand-in for androidx.media3.extractor.mp4.Track (media3 is not on the class path): a type only.
package androidx.media3.extractor.mp4;

public final class Track {
}
