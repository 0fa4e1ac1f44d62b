package app.core;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A read-only set: iteration goes through readOnlyIterator, whose remove throws, and add throws
 * as in AbstractSet. asList builds its list view once.
 */
public abstract class ImmutableSetBase extends AbstractSet {
    private transient ImmutableListBase asList;

    /**
     * Copies the elements into target from offset on and returns the offset after the last one.
     */
    public abstract int copyIntoArray(int offset, Object[] target);

    /**
     * True when the set is a view of a larger structure.
     */
    public abstract boolean isPartialView();

    public abstract ReadOnlyIterator readOnlyIterator();

    public abstract ImmutableListBase createAsList();

    public ImmutableListBase asList() {
        ImmutableListBase list = asList;
        if (list == null) {
            list = createAsList();
            asList = list;
        }
        return list;
    }

    @Override
    public Iterator iterator() {
        return readOnlyIterator();
    }
}
