package app.core;

import java.util.AbstractList;

/**
 * A read-only list; its iterators refuse every change.
 */
public abstract class ImmutableListBase extends AbstractList {
    @Override
    public ReadOnlyIterator listIterator(int index) {
        return new ReadOnlyIterator(this, index);
    }

    /**
     * Copies the elements into target from offset on and returns the offset after the last one.
     */
    public int copyIntoArray(int offset, Object[] target) {
        int size = size();
        for (int i = 0; i < size; i++) {
            target[offset + i] = get(i);
        }
        return offset + size;
    }
}
