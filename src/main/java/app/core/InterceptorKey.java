package app.core;

/** An element stored in an ExecutionContext under a key. */
public interface InterceptorKey {
}
