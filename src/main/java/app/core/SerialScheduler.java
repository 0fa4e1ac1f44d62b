package app.core;

/** A Scheduler that runs one operation at a time, each inside a database transaction. */
public interface SerialScheduler extends Scheduler {
}
