package app.core;

/** Schedules an upload of the events of one context. */
public interface WorkScheduler {
    void schedule(EventContext context, int attemptNumber, boolean force);
}
