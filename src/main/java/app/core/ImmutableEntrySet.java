/*
 * Immutable set of map entries kept in an array with an explicit size, alongside the map they
 * belong to. Iteration and copying into arrays go through the list view that createAsList builds
 * as an EntrySetAsList. Membership is checked against the map rather than by scanning the array.
 */
package app.core;

import java.util.Map;

public final class ImmutableEntrySet extends ImmutableSetBase
{
    public final transient int size;
    public final transient Object[] entries;
    public final transient ImmutableMapBase map;
    
    public ImmutableEntrySet(final ImmutableMapBase map, final Object[] entries, final int size) {
        this.map = map;
        this.entries = entries;
        this.size = size;
    }
    
    @Override
    public final int copyIntoArray(final int offset, Object[] target) {
        return this.asList().copyIntoArray(offset, target);
    }
    
    @Override
    public final boolean contains(final Object o) {
        // Objects that are not Map.Entry are never contained.
        if (o instanceof Map.Entry) {
            final Map.Entry entry = (Map.Entry)o;
            final Object key = entry.getKey();
            final Object value = entry.getValue();
            // True only when the value is non-null and equals the map's value for that key, so an
            // entry with a null value is never reported as contained.
            if (value != null && value.equals(map.get(key))) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final boolean isPartialView() {
        return true;
    }
    
    @Override
    public final ReadOnlyIterator readOnlyIterator() {
        return this.asList().listIterator(0);
    }
    
    @Override
    public final ImmutableListBase createAsList() {
        return new EntrySetAsList(this);
    }
    
    @Override
    public final int size() {
        return this.size;
    }
}
