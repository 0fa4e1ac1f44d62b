package app.core;

/** A coroutine exception handler, stored in a CoroutineContext under KEY. */
public interface ExceptionHandler {
    Object KEY = new Object();

    void handle(Throwable exception);
}
