package app.core;

public final class CoroutineState {
    private CoroutineState() {
    }

    /** Passes an exception no handler took to the current thread's uncaught-exception handler. */
    public static void handleUncaught(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
