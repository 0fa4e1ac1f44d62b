/*
 * Adds navigation to the sorted key-set view by asking the wrapped navigable map for keys. Each
 * reversed or narrowed set wraps a view of that map with the same multimap.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

/**
 * KeySetView over a navigable map; polling a key removes it and its values.
 */
public class NavigableKeySetView extends SortedKeySetView implements NavigableSet {
    public NavigableKeySetView(MapBackedMultimap multimap, NavigableMap submap) {
        super(multimap, submap);
    }

    public NavigableMap navigableMap() {
        return (NavigableMap) submap;
    }

    @Override
    public Object lower(Object key) {
        // Each neighbour lookup returns a key, or null when none exists, as NavigableMap's key
        // methods do.
        return navigableMap().lowerKey(key);
    }

    @Override
    public Object floor(Object key) {
        return navigableMap().floorKey(key);
    }

    @Override
    public Object ceiling(Object key) {
        return navigableMap().ceilingKey(key);
    }

    @Override
    public Object higher(Object key) {
        return navigableMap().higherKey(key);
    }

    @Override
    public Object pollFirst() {
        // Polls the whole entry from the map, so the key is removed with its value collection;
        // only the key is handed back, and null on an empty set.
        Map.Entry entry = navigableMap().pollFirstEntry();
        return entry == null ? null : entry.getKey();
    }

    @Override
    public Object pollLast() {
        Map.Entry entry = navigableMap().pollLastEntry();
        return entry == null ? null : entry.getKey();
    }

    @Override
    public NavigableSet descendingSet() {
        return new NavigableKeySetView(multimap, navigableMap().descendingMap());
    }

    @Override
    public Iterator descendingIterator() {
        // Walks the keys from highest to lowest by iterating a reversed view.
        return descendingSet().iterator();
    }

    @Override
    public NavigableSet subSet(Object fromElement, boolean fromInclusive, Object toElement, boolean toInclusive) {
        // The bounds go to the map's subMap, which throws when fromElement is above toElement.
        return new NavigableKeySetView(multimap, navigableMap().subMap(fromElement, fromInclusive, toElement, toInclusive));
    }

    @Override
    public NavigableSet headSet(Object toElement, boolean inclusive) {
        return new NavigableKeySetView(multimap, navigableMap().headMap(toElement, inclusive));
    }

    @Override
    public NavigableSet tailSet(Object fromElement, boolean inclusive) {
        return new NavigableKeySetView(multimap, navigableMap().tailMap(fromElement, inclusive));
    }
}
