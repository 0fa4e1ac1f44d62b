package app.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value made by its factory on first use, once, whichever thread asks first (Kotlin's lazy). */
public final class LazyValue {
    private final Lazy<?> lazy;

    public LazyValue(Function0<?> factory) {
        lazy = LazyKt.lazy(factory);
    }

    public Object getValue() {
        return lazy.getValue();
    }
}
