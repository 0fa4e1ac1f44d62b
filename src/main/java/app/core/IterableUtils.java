package app.core;

import java.util.Collection;

/** Iterable helpers under the names the app calls. */
public final class IterableUtils {
    private IterableUtils() {
    }

    /** The size of a collection, else 10: a capacity hint for a list built from the items. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
