package app.core;

import java.util.ArrayDeque;

/** The calls of a {@link NetClient} that are running; guarded by this object's lock. */
public final class CallDispatcher {
    public final ArrayDeque<NetCall> runningCalls = new ArrayDeque<>();

    public synchronized void finished(NetCall call) {
        runningCalls.remove(call);
    }
}
