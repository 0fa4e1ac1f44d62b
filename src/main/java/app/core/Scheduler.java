package app.core;

/** Runs store operations with exclusive access to the store and returns their result. */
public interface Scheduler {
    Object submit(StoreOperation operation);
}
