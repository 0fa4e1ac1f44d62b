package app.core;

/** Counts of dropped events per log source and reason (kept by TaskScheduler). */
public interface MetricsStore {
}
