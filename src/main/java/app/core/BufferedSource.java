package app.core;

import java.io.EOFException;
import java.io.IOException;

/** Reads from source through buffer, one segment's worth at a time. */
public final class BufferedSource {
    public final StreamSource source;
    public final Buffer buffer = new Buffer();

    public BufferedSource(StreamSource source) {
        this.source = source;
    }

    /** True when the buffer is empty and the source has no more bytes. */
    public boolean exhausted() throws IOException {
        return buffer.size == 0 && source.read(buffer, Segment.SIZE) == -1;
    }

    public void skip(long byteCount) throws IOException {
        while (byteCount > 0) {
            if (buffer.size == 0 && source.read(buffer, Segment.SIZE) == -1) {
                throw new EOFException();
            }
            long toSkip = Math.min(byteCount, buffer.size);
            buffer.skip(toSkip);
            byteCount -= toSkip;
        }
    }

    public void close() throws IOException {
        source.close();
        buffer.skip(buffer.size);
    }
}
