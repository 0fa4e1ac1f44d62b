package app.core;

/**
 * An inclusive byte range of a response body, 0 <= start <= end < length.
 */
public final class ByteRange {
    public final int start;
    public final int end;

    public ByteRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
