package app.core;

/** A context element that runs resumed continuations, for example on another thread. */
public interface InterceptorElement extends InterceptorKey {
    void dispatch(Runnable block);
}
