/*
 * Exercises the read-only entry set over an array of entries, a multimap that keeps each key's
 * values in an ArrayList, and a multimap whose value collections come from a supplier. For the
 * supplier multimap, the map and key-set view classes depend on the kind of backing map, and
 * removals made through a view reach the backing map.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CollectionsTest {
    /**
     * The set is created inside the anonymous map so that it receives that map as its owner; the
     * length argument limits it to the first entries.length slots.
     */
    private static ImmutableEntrySet entrySet(Object[] entries) {
        ImmutableMapBase map = new ImmutableMapBase() {
            final ImmutableEntrySet set = new ImmutableEntrySet(this, entries, entries.length);

            @Override
            public Set entrySet() {
                return set;
            }
        };
        return (ImmutableEntrySet) map.entrySet();
    }

    @Test
    public void immutableEntrySetMatchesEntriesByValueAndRefusesChanges() {
        Object[] entries = {new SimpleEntry<>("a", 1), new SimpleEntry<>("b", 2)};
        ImmutableEntrySet set = entrySet(entries);
        assertEquals(2, set.size());
        // Membership compares both key and value.
        assertTrue(set.contains(new SimpleEntry<>("a", 1)));
        assertFalse(set.contains(new SimpleEntry<>("a", 2)));
        // A null value never matches a stored non-null value.
        assertFalse(set.contains(new SimpleEntry<>("a", null)));
        assertFalse(set.contains("x"));
        assertEquals(Arrays.asList(entries), new ArrayList<>(set));
        Object[] target = new Object[3];
        // Copying starts at index 1 and returns the next free index, 1 + 2 = 3, leaving slot 0
        // null.
        assertEquals(3, set.copyIntoArray(1, target));
        assertArrayEquals(new Object[]{null, entries[0], entries[1]}, target);
        Iterator iterator = set.iterator();
        iterator.next();
        // Both removal through the iterator and add are refused, so the set stays as built.
        assertThrows(UnsupportedOperationException.class, iterator::remove);
        assertThrows(UnsupportedOperationException.class, () -> set.add(entries[0]));
    }

    @Test
    public void listValuesMapKeepsValuesPerKeyInLists() {
        ListValuesMap multimap = new ListValuesMap();
        multimap.put("a", 1);
        multimap.put("a", 2);
        // Values for the same key are appended in put order.
        assertEquals(Arrays.asList(1, 2), multimap.get("a"));
        assertTrue(multimap.get("a") instanceof ArrayList);
    }

    @Test
    public void supplierMultimapViewsFollowTheMapKindAndRemovals() {
        SupplierMultimap sorted = new SupplierMultimap(new TreeMap());
        sorted.supplier = ArrayList::new;
        // A sorted backing map, even an empty one, gives the sorted map view.
        assertTrue(new SupplierMultimap(Collections.emptySortedMap()).createAsMap() instanceof SortedAsMapView);
        // A HashMap gives exactly KeySetView, not a subclass, while the TreeMap used below gives
        // the navigable key set.
        assertTrue(new SupplierMultimap(new HashMap()).createKeySet().getClass() == KeySetView.class);
        sorted.put("b", 2);
        sorted.put("a", 1);
        sorted.put("c", 3);
        Map view = sorted.createAsMap();
        NavigableKeySetView keys = (NavigableKeySetView) sorted.createKeySet();

        // Keys come back in sorted order even though they were put as b, a, c.
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(keys));
        // pollFirst both returns and removes "a".
        assertEquals("a", keys.pollFirst());
        keys.remove("b");
        assertFalse(view.containsKey("b"));
        // Getting a key that has been removed returns an empty list rather than null.
        assertEquals(Collections.emptyList(), sorted.get("b"));
        Iterator iterator = ((NavigableAsMapView) view).entrySet().iterator();
        iterator.next();
        // Removing through the map view's entry iterator deletes "c", the last key left.
        iterator.remove();
        assertTrue(sorted.map.isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> view.put("d", new ArrayList<>()));

        SupplierMultimap wrong = new SupplierMultimap(new HashMap());
        wrong.supplier = HashSet::new;
        // put casts the supplied collection to a List, so a supplier that returns a Set fails
        // here.
        assertThrows(ClassCastException.class, () -> wrong.put("a", 1));
    }
}
