package app.core;

/** A coroutine context whose elements are InterceptorKey values. */
public interface ExecutionContext extends CoroutineContext {
    @Override
    InterceptorKey get(Object key);
}
