/*
 * Keeps a provider in its host's list only while the observed lifecycle is at or above a target
 * state. Each event is matched against the up and down events for that state, and the host's
 * onChange runnable runs after each add or remove.
 */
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
        CopyOnWriteArrayList providers = owner.providers;
        LifecycleState state = this.targetState;
        // Ordinals 2, 3 and 4 pick ON_CREATE, ON_START or ON_RESUME as the rising event; any other
        // ordinal leaves upEvent null, so no event adds the provider.
        int ordinal = state.ordinal();
        LifecycleEvent upEvent = null;
        if (ordinal == 2) {
            upEvent = LifecycleEvent.ON_CREATE;
        } else if (ordinal == 3) {
            upEvent = LifecycleEvent.ON_START;
        } else if (ordinal == 4) {
            upEvent = LifecycleEvent.ON_RESUME;
        }
        RegisteredProvider provider = this.observer;
        if (event == upEvent) {
            // The list is copy-on-write, so the add is visible to iterating readers without
            // locking.
            providers.add(provider);
            runnable.run();
            return;
        }
        LifecycleEvent destroyEvent = LifecycleEvent.ON_DESTROY;
        // Destroy is checked before the down event and goes through owner.removeProvider, which
        // skips the onChange run made below.
        if (event == destroyEvent) {
            owner.removeProvider(provider);
            return;
        }
        int stateOrdinal = state.ordinal();
        // The falling event mirrors the rising one: for ordinal 3, ON_START adds and ON_STOP
        // removes. For ordinal 2, ON_DESTROY is already handled by the branch above and never
        // reaches this test.
        LifecycleEvent downEvent = stateOrdinal != 2 ? stateOrdinal != 3 ? stateOrdinal != 4 ? null : LifecycleEvent.ON_PAUSE : LifecycleEvent.ON_STOP : destroyEvent;
        if (event == downEvent) {
            providers.remove(provider);
            runnable.run();
        }
    }

    public ObserverBinding(ProviderHost host, LifecycleState lifecycleState, RegisteredProvider provider) {
        this.owner = host;
        this.targetState = lifecycleState;
        this.observer = provider;
    }
}
