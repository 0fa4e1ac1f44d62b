package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lifecycle registry of a provider: handleEvent tells every observer of the event, in the
 * order they were added.
 */
public final class LifecycleTracker extends LifecycleHandle {
    public final LifecycleProvider provider;
    public final CopyOnWriteArrayList<StateChangeObserver> observers = new CopyOnWriteArrayList<>();

    public LifecycleTracker(LifecycleProvider provider) {
        this.provider = provider;
    }

    public void handleEvent(LifecycleEvent event) {
        for (StateChangeObserver observer : observers) {
            observer.onStateChanged(provider, event);
        }
    }

    @Override
    public void addObserver(StateChangeObserver observer) {
        observers.addIfAbsent(observer);
    }
}
