package app.core;

/** Work run against the event store, inside a database transaction. */
public interface StoreOperation {
    Object runDatabaseTask();
}
