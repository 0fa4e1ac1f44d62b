/*
 * Keeps a singly linked free list of up to eight spare Segments, chained through next, with take
 * and recycle synchronized on the class.
 */
package app.core;

/** Keeps up to 8 unused segments for reuse. */
public final class SegmentPool {
    private static final int MAX = 8;
    private static Segment free;
    private static int count;

    private SegmentPool() {
    }

    public static synchronized Segment take() {
        Segment segment = free;
        if (segment == null) {
            return new Segment();
        }
        free = segment.next;
        segment.next = null;
        count--;
        return segment;
    }

    public static synchronized void recycle(Segment segment) {
        // Only unlinked segments may be pooled, so one still in a circular list is refused.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (count >= MAX) {
            return;
        }
        // Reset so that a taken segment reads as empty.
        segment.pos = 0;
        segment.limit = 0;
        segment.next = free;
        free = segment;
        count++;
    }
}
