package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs tasks one after another on an underlying executor (TaskRunner kind 0 wraps each task). */
public final class TaskQueue implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new TaskRunner(0, this, task));
        if (active == null) {
            scheduleNext();
        }
    }

    /** Hands the next queued task to the executor. */
    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
