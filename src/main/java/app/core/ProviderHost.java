package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the providers that are currently active and runs onChange whenever that list changes.
 */
public class ProviderHost {
    public final Runnable onChange;
    public final CopyOnWriteArrayList providers = new CopyOnWriteArrayList();

    public ProviderHost(Runnable onChange) {
        this.onChange = onChange;
    }

    public void removeProvider(RegisteredProvider provider) {
        providers.remove(provider);
        onChange.run();
    }
}
