package app.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A multimap stored as a map from each key to the collection of its values. A key is in the map
 * only while it has a collection; the views from asMap and keySet are live, so a removal through
 * them (or through removeAll) drops the key together with its values.
 */
public abstract class MapBackedMultimap {
    public transient Map map;
    private transient Map asMap;
    private transient Set keySet;

    public MapBackedMultimap(Map map) {
        if (!map.isEmpty()) {
            throw new IllegalArgumentException("map must be empty");
        }
        this.map = map;
    }

    /**
     * A new, empty collection for the values of one key.
     */
    public abstract Collection createCollection();

    public Map createAsMap() {
        return new AsMapView(this, map);
    }

    public Set createKeySet() {
        return new KeySetView(this, map);
    }

    public Map asMap() {
        Map view = asMap;
        if (view == null) {
            view = createAsMap();
            asMap = view;
        }
        return view;
    }

    public Set keySet() {
        Set view = keySet;
        if (view == null) {
            view = createKeySet();
            keySet = view;
        }
        return view;
    }

    public boolean put(Object key, Object value) {
        Collection values = (Collection) map.get(key);
        if (values == null) {
            values = createCollection();
            if (!values.add(value)) {
                throw new AssertionError("New Collection violated the Collection spec");
            }
            map.put(key, values);
            return true;
        }
        return values.add(value);
    }

    /**
     * The values of key; for a key without values, a new empty collection that is not stored.
     */
    public Collection get(Object key) {
        Collection values = (Collection) map.get(key);
        return values == null ? createCollection() : values;
    }

    public Collection removeAll(Object key) {
        Collection values = (Collection) map.remove(key);
        return values == null ? createCollection() : values;
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * The number of key-value pairs.
     */
    public int size() {
        int size = 0;
        for (Object values : map.values()) {
            size += ((Collection) values).size();
        }
        return size;
    }
}
