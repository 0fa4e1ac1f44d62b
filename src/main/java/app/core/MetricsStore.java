package app.core;

/** Counts of dropped events per log source and reason. */
public interface MetricsStore {
    void recordDropped(int count, DropReason reason, String logSource);
}
