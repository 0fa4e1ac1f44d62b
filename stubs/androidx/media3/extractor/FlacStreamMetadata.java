// Stand-in for androidx.media3.extractor.FlacStreamMetadata (media3 is not on the class path): the sample lookup the project's glue calls; no stream is read, so every time maps to sample 0.
package androidx.media3.extractor;

public final class FlacStreamMetadata {
    public long getSampleNumber(long timeUs) {
        return 0;
    }
}
