package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ObserverBinding implements StateChangeObserver {
    public final ProviderHost owner;
    public final LifecycleState targetState;
    public final RegisteredProvider observer;

    @Override
    public final void onStateChanged(LifecycleProvider source, LifecycleEvent event) {
        ProviderHost owner = this.owner;
        Runnable runnable = owner.onChange;
        CopyOnWriteArrayList copyOnWriteArrayList = owner.providers;
        LifecycleState state = this.targetState;
        int ordinal = state.ordinal();
        LifecycleEvent lifecycleEvent = null;
        if (ordinal == 2) {
            lifecycleEvent = LifecycleEvent.ON_CREATE;
        } else if (ordinal == 3) {
            lifecycleEvent = LifecycleEvent.ON_START;
        } else if (ordinal == 4) {
            lifecycleEvent = LifecycleEvent.ON_RESUME;
        }
        RegisteredProvider provider = this.observer;
        if (event == lifecycleEvent) {
            copyOnWriteArrayList.add(provider);
            runnable.run();
            return;
        }
        LifecycleEvent lifecycleEvent2 = LifecycleEvent.ON_DESTROY;
        if (event == lifecycleEvent2) {
            owner.removeProvider(provider);
            return;
        }
        int ordinal2 = state.ordinal();
        LifecycleEvent lifecycleEvent3 = ordinal2 != 2 ? ordinal2 != 3 ? ordinal2 != 4 ? null : LifecycleEvent.ON_PAUSE : LifecycleEvent.ON_STOP : lifecycleEvent2;
        if (event == lifecycleEvent3) {
            copyOnWriteArrayList.remove(provider);
            runnable.run();
        }
    }

    public ObserverBinding(ProviderHost host, LifecycleState lifecycleState, RegisteredProvider provider) {
        this.owner = host;
        this.targetState = lifecycleState;
        this.observer = provider;
    }
}
