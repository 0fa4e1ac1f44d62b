/*
 * Adds navigation to the sorted as-map view: lookups and polls go straight to the navigable map it
 * wraps. Every narrowed or reversed map comes back wrapped again with the same multimap, so it
 * stays live.
 */
package app.core;

import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

/**
 * AsMapView over a navigable map; polling an entry removes that key and its values.
 */
public class NavigableAsMapView extends SortedAsMapView implements NavigableMap {
    public NavigableAsMapView(MapBackedMultimap multimap, NavigableMap submap) {
        super(multimap, submap);
    }

    /**
     * The cast holds because each constructor here passes a NavigableMap to super.
     */
    public NavigableMap navigableMap() {
        return (NavigableMap) submap;
    }

    @Override
    public Map.Entry lowerEntry(Object key) {
        // Entries are returned as the wrapped map holds them; this view does not wrap them.
        return navigableMap().lowerEntry(key);
    }

    @Override
    public Object lowerKey(Object key) {
        return navigableMap().lowerKey(key);
    }

    @Override
    public Map.Entry floorEntry(Object key) {
        return navigableMap().floorEntry(key);
    }

    @Override
    public Object floorKey(Object key) {
        return navigableMap().floorKey(key);
    }

    @Override
    public Map.Entry ceilingEntry(Object key) {
        return navigableMap().ceilingEntry(key);
    }

    @Override
    public Object ceilingKey(Object key) {
        return navigableMap().ceilingKey(key);
    }

    @Override
    public Map.Entry higherEntry(Object key) {
        return navigableMap().higherEntry(key);
    }

    @Override
    public Object higherKey(Object key) {
        return navigableMap().higherKey(key);
    }

    @Override
    public Map.Entry firstEntry() {
        return navigableMap().firstEntry();
    }

    @Override
    public Map.Entry lastEntry() {
        return navigableMap().lastEntry();
    }

    @Override
    public Map.Entry pollFirstEntry() {
        // Returns null on an empty map; the removal happens in the wrapped map itself.
        return navigableMap().pollFirstEntry();
    }

    @Override
    public Map.Entry pollLastEntry() {
        return navigableMap().pollLastEntry();
    }

    @Override
    public NavigableMap descendingMap() {
        // descendingMap of a NavigableMap is a view, so the reversed view still writes through.
        return new NavigableAsMapView(multimap, navigableMap().descendingMap());
    }

    @Override
    public NavigableSet navigableKeySet() {
        return new NavigableKeySetView(multimap, navigableMap());
    }

    @Override
    public NavigableSet descendingKeySet() {
        // Built from the reversed map, so keys come in descending order with the same live key-set
        // behaviour.
        return descendingMap().navigableKeySet();
    }

    @Override
    public NavigableMap subMap(Object fromKey, boolean fromInclusive, Object toKey, boolean toInclusive) {
        // The wrapped map's subMap enforces the bounds; for example, it throws when fromKey is
        // above toKey.
        return new NavigableAsMapView(multimap, navigableMap().subMap(fromKey, fromInclusive, toKey, toInclusive));
    }

    @Override
    public NavigableMap headMap(Object toKey, boolean inclusive) {
        return new NavigableAsMapView(multimap, navigableMap().headMap(toKey, inclusive));
    }

    @Override
    public NavigableMap tailMap(Object fromKey, boolean inclusive) {
        return new NavigableAsMapView(multimap, navigableMap().tailMap(fromKey, inclusive));
    }
}
