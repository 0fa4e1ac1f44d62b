/*
 * Decompresses bytes from a buffered source into a sink buffer with a java.util.zip.Inflater.
 * read() gives the inflater the source's head segment, inflates straight into the sink's writable
 * tail segment, and then skips as many source bytes as the inflater consumed. pendingInput carries
 * the count of handed-over bytes not yet consumed from one call to the next. close() ends the
 * inflater and closes the source, and a read() after that throws.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements StreamSource {
    public boolean closed;
    public final Inflater inflater;
    public final BufferedSource source;
    /**
     * Bytes of the source's head segment last given to setInput and not yet skipped; zero means
     * the inflater holds no source bytes.
     */
    public int pendingInput = 0;

    public InflaterSource(BufferedSource bufferedSource, Inflater inflater) {
        this.source = bufferedSource;
        this.inflater = inflater;
    }

    @Override
    public final Timeout timeout() {
        // Timeouts come from the source wrapped inside the buffered source.
        return this.source.source.timeout();
    }

    @Override
    public final void close() throws IOException {
        // Repeated calls do nothing, so the inflater is ended only once.
        if (this.closed) {
            return;
        }
        this.inflater.end();
        this.closed = true;
        this.source.close();
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            Inflater inflater = this.inflater;
            while (!this.closed) {
                // A zero-byte read returns 0 and hands the inflater no input.
                if (byteCount == 0L) {
                    return 0L;
                }
                BufferedSource source = this.source;
                try {
                    Segment tail = sink.writableSegment(1);
                    // At most byteCount, and no more than the room left in the tail's 8192-byte
                    // segment: a tail limit of 3000 gives at most 5192.
                    int toRead = (int) Math.min(byteCount, Segment.SIZE - tail.limit);
                    boolean needsInput = inflater.needsInput();
                    // New input is given only when the inflater has used up the last batch, and
                    // then as the whole readable span of the head segment's array.
                    if (needsInput && !source.exhausted()) {
                        Segment head = source.buffer.head;
                        int pos = head.pos;
                        int count = this.pendingInput = head.limit - pos;
                        inflater.setInput(head.data, pos, count);
                    }
                    int inflated = inflater.inflate(tail.data, tail.limit, toRead);
                    int pending = this.pendingInput;
                    if (pending != 0) {
                        // release the bytes the inflater consumed from the source
                        int consumed = pending - inflater.getRemaining();
                        // Example: 100 bytes handed over with 40 still remaining gives 60
                        // consumed, so 60 are skipped and pendingInput becomes 40.
                        this.pendingInput -= consumed;
                        source.skip(consumed);
                    }
                    long result;
                    if (inflated > 0) {
                        // Inflated bytes are added to both the tail's limit and sink.size, which
                        // keeps the buffer's size in step with its segments.
                        tail.limit += inflated;
                        result = inflated;
                        sink.size += result;
                    } else {
                        // An empty tail is unlinked from the sink and returned to the pool.
                        if (tail.pos == tail.limit) {
                            sink.head = tail.pop();
                            SegmentPool.recycle(tail);
                        }
                        result = 0L;
                    }
                    if (result > 0L) {
                        return result;
                    }
                } catch (DataFormatException e) {
                    throw new IOException(e);
                }
                // Nothing was inflated. That is end of stream when the inflater has finished or
                // asks for a preset dictionary, which this class never supplies.
                if (inflater.finished() || inflater.needsDictionary()) {
                    return -1L;
                }
                // Otherwise the inflater needs more input. If the source has none, the compressed
                // stream is cut short; if it has some, the loop feeds it.
                if (source.exhausted()) {
                    throw new EOFException("source exhausted prematurely");
                }
            }
            // Reached once closed is true, whether before the first pass or after a pass that
            // produced nothing.
            throw new IllegalStateException("closed");
        } catch (Throwable thrown) {
            // Lets every throwable, including the checked IOException and EOFException, leave a
            // method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
