package app.core;

/** The backend, priority and extras that a group of stored events is uploaded with. */
public final class EventContext {
    public final String backendName;
    public final int priority;
    public final String extras;

    public EventContext(String backendName, int priority, String extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "EventContext(" + backendName + ", " + priority + ", " + extras + ")";
    }
}
