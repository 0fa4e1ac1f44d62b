/*
 * A read-only list over the first size slots of the set's entries array, with no copy made.
 */
package app.core;

/**
 * The list view of an ImmutableEntrySet, over its entries array.
 */
public final class EntrySetAsList extends ImmutableListBase {
    public final ImmutableEntrySet set;

    public EntrySetAsList(ImmutableEntrySet set) {
        this.set = set;
    }

    @Override
    public Object get(int index) {
        // The bound is set.size rather than the array length, so slots past size cannot be read.
        if (index < 0 || index >= set.size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + set.size);
        }
        return set.entries[index];
    }

    @Override
    public int size() {
        return set.size;
    }
}
