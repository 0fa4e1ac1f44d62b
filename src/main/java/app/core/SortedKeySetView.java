/*
 * Presents the keys of a MapBackedMultimap's sorted submap as a SortedSet. first and last map to
 * firstKey and lastKey, and each range call narrows the submap with headMap, tailMap or subMap and
 * wraps it in a new view over the same multimap.
 */
package app.core;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * KeySetView over a sorted map; the range views are live views of the same multimap.
 */
public class SortedKeySetView extends KeySetView implements SortedSet {
    public SortedKeySetView(MapBackedMultimap multimap, SortedMap submap) {
        super(multimap, submap);
    }

    public SortedMap sortedMap() {
        return (SortedMap) submap;
    }

    @Override
    public Comparator comparator() {
        return sortedMap().comparator();
    }

    @Override
    public Object first() {
        // Like SortedMap.firstKey, this throws NoSuchElementException when the submap is empty.
        return sortedMap().firstKey();
    }

    @Override
    public Object last() {
        return sortedMap().lastKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        // The upper bound is exclusive, as in SortedMap.headMap.
        return new SortedKeySetView(multimap, sortedMap().headMap(toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new SortedKeySetView(multimap, sortedMap().tailMap(fromElement));
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new SortedKeySetView(multimap, sortedMap().subMap(fromElement, toElement));
    }
}
