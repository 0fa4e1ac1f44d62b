/*
 * A map whose entries sit partly in an ordered list and partly in a sorted overflow map. equals
 * and hashCode flatten both parts into one map. Two sets holding the same mappings therefore
 * compare equal, however the mappings are split between list and overflow.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map kept as a short array of entries plus an overflow map. Equality is map equality over both
 * parts.
 */
public final class FieldSet {
    public final List<Map.Entry<Object, Object>> entryList = new ArrayList<>();
    public Map<Object, Object> overflowMap = new TreeMap<>();
    public Map<Object, Object> extraMap = new TreeMap<>();
    public boolean isImmutable;

    public static FieldSet newFieldMap() {
        return new FieldSet();
    }

    public Map.Entry<Object, Object> getArrayEntryAt(int index) {
        return entryList.get(index);
    }

    public Iterable<Map.Entry<Object, Object>> getOverflowEntries() {
        return overflowMap.entrySet();
    }

    /**
     * List entries go in first, then the overflow map. An overflow key equal to a list key
     * replaces the list's value, and a repeated list key keeps its last value.
     */
    private Map<Object, Object> asMap() {
        Map<Object, Object> all = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : entryList) {
            all.put(entry.getKey(), entry.getValue());
        }
        all.putAll(overflowMap);
        return all;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FieldSet && asMap().equals(((FieldSet) other).asMap());
    }

    @Override
    public int hashCode() {
        // The hash is taken from the same flattened map as equals, so equal sets always hash
        // alike.
        return asMap().hashCode();
    }
}
