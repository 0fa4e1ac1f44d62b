package app.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A multimap stored as a map from each key to the collection of its values. A key is in the map
 * only while it has a collection; the views from createAsMap and createKeySet are live, so a
 * removal through them drops the key together with its values.
 */
public abstract class MapBackedMultimap {
    public transient Map map;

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
}
