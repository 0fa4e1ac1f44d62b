package app.core;

/** Receives the values of a flow; emit may suspend through the continuation. */
public interface ValueCollector {
    Object emit(Object value, SuspendContinuation continuation);
}
