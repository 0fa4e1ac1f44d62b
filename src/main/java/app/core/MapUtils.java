/*
 * Builds a one-entry HashMap keyed by a class, and takes read-only copies of maps.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    public static HashMap mapOf(Class key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Map unmodifiable(HashMap map) {
        // The copy comes first, so later changes to the argument do not show through.
        return Collections.unmodifiableMap(new HashMap(map));
    }
}
