package app.core;

/** The stored events; runs a query callback inside a transaction. */
public interface EventStore {
    Object inTransaction(PendingCallback query);
}
