/*
 * Keeps bytes in a circular, doubly linked ring of segments taken from SegmentPool. write appends
 * at the tail, filling each segment up to Segment.SIZE before taking another. skip, readByteArray
 * and read consume from the head and return each emptied segment to the pool. size is the total of
 * unread bytes across all segments, and write and skip keep it up to date.
 */
package app.core;

import java.io.EOFException;

/** A byte queue made of segments: written at the tail, read from the head. */
public final class Buffer implements StreamSource {
    /**
     * Null when the buffer holds no segment; otherwise head.prev is the tail of the ring.
     */
    public Segment head;
    public long size;

    /** Returns the tail segment, or a new one linked at the tail if it has less room than asked. */
    public Segment writableSegment(int minimumCapacity) {
        // The first segment links to itself in both directions, forming a ring of one.
        if (head == null) {
            head = SegmentPool.take();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        // E.g. if the tail has 2 free bytes and 4 are asked for, a fresh segment is pushed after
        // it and becomes the new tail.
        if (tail.limit + minimumCapacity > Segment.SIZE) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        while (byteCount > 0) {
            Segment tail = writableSegment(1);
            // Copies at most the tail's free space; writableSegment(1) guarantees at least one
            // free byte.
            int toCopy = Math.min(byteCount, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            tail.limit += toCopy;
            offset += toCopy;
            byteCount -= toCopy;
            size += toCopy;
        }
        return this;
    }

    public void skip(long byteCount) throws EOFException {
        // Checked first, so a short buffer fails before any byte is consumed.
        if (byteCount > size) {
            throw new EOFException();
        }
        while (byteCount > 0) {
            int toSkip = (int) Math.min(byteCount, head.limit - head.pos);
            head.pos += toSkip;
            size -= toSkip;
            byteCount -= toSkip;
            // An emptied head is unlinked and recycled; readByteArray's loop only ends when head
            // becomes null after this step.
            if (head.pos == head.limit) {
                Segment done = head;
                head = done.pop();
                SegmentPool.recycle(done);
            }
        }
    }

    public byte[] readByteArray() throws EOFException {
        // Sized from size up front; each pass copies one segment's unread bytes, then skips them,
        // which also recycles that segment.
        byte[] result = new byte[(int) size];
        int offset = 0;
        while (head != null) {
            int count = head.limit - head.pos;
            System.arraycopy(head.data, head.pos, result, offset, count);
            offset += count;
            skip(count);
        }
        return result;
    }

    /** Moves up to byteCount bytes into sink. */
    @Override
    public long read(Buffer sink, long byteCount) throws EOFException {
        // An empty buffer reports end of stream as -1 rather than 0.
        if (size == 0) {
            return -1L;
        }
        // E.g. asking for 100 bytes with 40 buffered moves 40 and returns 40.
        long moved = Math.min(byteCount, size);
        long left = moved;
        while (left > 0) {
            int count = (int) Math.min(left, head.limit - head.pos);
            // Moves the smaller of what is left and the head's unread bytes, then skip frees that
            // part of the head.
            sink.write(head.data, head.pos, count);
            skip(count);
            left -= count;
        }
        return moved;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
    }
}
