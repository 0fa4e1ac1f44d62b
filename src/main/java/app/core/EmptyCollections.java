package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The shared immutable empty list and map. */
public final class EmptyCollections {
    public static final List EMPTY_LIST = Collections.emptyList();
    public static final Map EMPTY_MAP = Collections.emptyMap();

    private EmptyCollections() {
    }
}
