package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * Names each thread after the count of threads made so far: "flutter-worker-0", "-1", ...
 */
public final class ThreadFactoryImpl implements ThreadFactory {
    public int counter;

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "flutter-worker-" + counter++);
    }
}
