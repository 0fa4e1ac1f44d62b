package app.core;

import java.util.Set;

/** Collects values; until values is set, holders wait in providers (TaskRunner kind 5). */
public final class ResultBuffer {
    public Set values;
    public final Set providers;

    public ResultBuffer(Set providers) {
        this.providers = providers;
    }
}
