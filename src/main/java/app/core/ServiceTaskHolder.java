package app.core;

/**
 * What reschedules pending uploads at start-up (TaskDispatcher 25, then TaggedAdapter 28): the
 * store, the work scheduler and the guard that runs the store operation.
 */
public final class ServiceTaskHolder {
    public final EventStore store;
    public final WorkScheduler scheduler;
    public final SerialScheduler guard;

    public ServiceTaskHolder(EventStore store, WorkScheduler scheduler, SerialScheduler guard) {
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
