package app.core;

/** How many events of one log source were dropped, and why (a DropReason). */
public final class DroppedEventsInfo {
    public final long droppedCount;
    public final Object reason;

    public DroppedEventsInfo(long droppedCount, Object reason) {
        this.droppedCount = droppedCount;
        this.reason = reason;
    }
}
