/*
 * A multimap backed by a HashMap, storing each key's values in an ArrayList.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;

public final class ListValuesMap extends MapBackedMultimap {
    public final transient int expectedValuesPerKey;

    @Override
    public final Collection createCollection() {
        return new ArrayList(this.expectedValuesPerKey);
    }

    public ListValuesMap() {
        super(new java.util.HashMap(16));
        // Validates the fixed capacity before it is stored.
        ErrorReporter.checkNonNegative(3, "expectedValuesPerKey");
        this.expectedValuesPerKey = 3;
    }
}
