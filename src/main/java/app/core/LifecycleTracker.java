package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lifecycle registry of a provider: handleEvent moves to the event's target state and tells
 * every observer, in the order they were added.
 */
public final class LifecycleTracker extends LifecycleHandle {
    public final LifecycleProvider provider;
    public final CopyOnWriteArrayList<StateChangeObserver> observers = new CopyOnWriteArrayList<>();
    public LifecycleState state = LifecycleState.INITIALIZED;

    public LifecycleTracker(LifecycleProvider provider) {
        this.provider = provider;
    }

    public void handleEvent(LifecycleEvent event) {
        this.state = event.getTargetState();
        for (StateChangeObserver observer : observers) {
            observer.onStateChanged(provider, event);
        }
    }

    @Override
    public LifecycleState getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(StateChangeObserver observer) {
        observers.addIfAbsent(observer);
    }

    @Override
    public void removeObserver(StateChangeObserver observer) {
        observers.remove(observer);
    }
}
