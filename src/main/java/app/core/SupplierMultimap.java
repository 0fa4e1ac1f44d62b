/*
 * Multimap over a caller-supplied backing map whose value collections come from the supplier
 * field. That field must be set before any collection is created and must return Lists. The asMap
 * and key set views are chosen to match the backing map: navigable, sorted, or plain.
 */
package app.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;

public final class SupplierMultimap extends MapBackedMultimap{
    public transient java.util.function.Supplier supplier;

    public SupplierMultimap(Map map) {
        super(map);
    }

    @Override
    public final Map createAsMap() {
        Map map = this.map;
        // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap.
        return !(map instanceof NavigableMap) ? !(map instanceof SortedMap) ?
                new AsMapView(this, map) : new SortedAsMapView(this, (SortedMap) map) :
                new NavigableAsMapView(this, (NavigableMap) map);
    }

    @Override
    public final Collection createCollection() {
        return (List) supplier.get();
    }

    @Override
    public final Set createKeySet() {
        Map map = this.map;
        return !(map instanceof NavigableMap) ? !(map instanceof SortedMap) ?
                new KeySetView(this, map) : new SortedKeySetView(this, (SortedMap) map) :
                new NavigableKeySetView(this, (NavigableMap) map);
    }

}
