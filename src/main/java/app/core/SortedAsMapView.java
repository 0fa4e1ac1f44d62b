/*
 * Exposes the sorted submap of a MapBackedMultimap as a SortedMap. Ordering queries go straight to
 * the submap, and each range call wraps the submap's own range view in a new SortedAsMapView over
 * the same multimap.
 */
package app.core;

import java.util.Comparator;
import java.util.SortedMap;

/**
 * AsMapView over a sorted map; the range views are live views of the same multimap.
 */
public class SortedAsMapView extends AsMapView implements SortedMap {
    public SortedAsMapView(MapBackedMultimap multimap, SortedMap submap) {
        super(multimap, submap);
    }

    /**
     * The cast holds because the constructor only accepts a SortedMap and passes it up as submap.
     */
    public SortedMap sortedMap() {
        return (SortedMap) submap;
    }

    @Override
    public Comparator comparator() {
        return sortedMap().comparator();
    }

    @Override
    public Object firstKey() {
        return sortedMap().firstKey();
    }

    @Override
    public Object lastKey() {
        return sortedMap().lastKey();
    }

    @Override
    public SortedMap headMap(Object toKey) {
        // The narrowed submap is a live range of the original, so changes made through it reach
        // the same multimap.
        return new SortedAsMapView(multimap, sortedMap().headMap(toKey));
    }

    @Override
    public SortedMap tailMap(Object fromKey) {
        return new SortedAsMapView(multimap, sortedMap().tailMap(fromKey));
    }

    @Override
    public SortedMap subMap(Object fromKey, Object toKey) {
        return new SortedAsMapView(multimap, sortedMap().subMap(fromKey, toKey));
    }
}
