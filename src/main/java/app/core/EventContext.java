package app.core;

import java.util.Objects;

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
    public boolean equals(Object other) {
        if (!(other instanceof EventContext)) {
            return false;
        }
        EventContext context = (EventContext) other;
        return backendName.equals(context.backendName) && priority == context.priority
                && Objects.equals(extras, context.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, priority, extras);
    }

    @Override
    public String toString() {
        return "EventContext(" + backendName + ", " + priority + ", " + extras + ")";
    }
}
