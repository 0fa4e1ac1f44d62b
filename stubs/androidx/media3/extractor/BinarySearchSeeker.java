// Stand-in for androidx.media3.extractor.BinarySearchSeeker (media3 is not on the class path): the converter interface.
package androidx.media3.extractor;

public abstract class BinarySearchSeeker {
    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }
}
