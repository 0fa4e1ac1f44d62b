package app.core;

/** The stored events (the code reaches them through TaskScheduler). */
public interface EventStore {
}
