package app.core;

import java.util.AbstractMap;

/**
 * A read-only map; a subclass provides entrySet (for example an ImmutableEntrySet over its
 * entries), and get, size and the mutators that throw come from AbstractMap.
 */
public abstract class ImmutableMapBase extends AbstractMap {
}
