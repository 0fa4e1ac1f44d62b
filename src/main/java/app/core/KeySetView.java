package app.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A live view of a multimap's keys; removing a key removes all its values.
 */
public class KeySetView extends AbstractSet {
    public final MapBackedMultimap multimap;
    public final Map submap;

    public KeySetView(MapBackedMultimap multimap, Map submap) {
        this.multimap = multimap;
        this.submap = submap;
    }

    @Override
    public Iterator iterator() {
        return submap.keySet().iterator();
    }

    @Override
    public int size() {
        return submap.size();
    }
}
