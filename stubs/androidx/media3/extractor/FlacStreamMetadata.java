// Stand-in for androidx.media3.extractor.FlacStreamMetadata (media3 is not on the class path): the sample lookup the project's glue calls.
package androidx.media3.extractor;

public final class FlacStreamMetadata {
    public final int sampleRate;

    public FlacStreamMetadata(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** The number of the sample played at timeUs. */
    public long getSampleNumber(long timeUs) {
        return timeUs * sampleRate / 1000000L;
    }
}
