package app.core;

/** The elements a coroutine runs with, looked up by key (null when absent). */
public interface CoroutineContext {
    Object get(Object key);
}
