package app.core;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * A live map view of a multimap: each key maps to the collection of its values. Removing a key
 * removes its values from the multimap; put is not supported.
 */
public class AsMapView extends AbstractMap {
    public final MapBackedMultimap multimap;
    public final Map submap;

    public AsMapView(MapBackedMultimap multimap, Map submap) {
        this.multimap = multimap;
        this.submap = submap;
    }

    @Override
    public Set entrySet() {
        return submap.entrySet();
    }
}
