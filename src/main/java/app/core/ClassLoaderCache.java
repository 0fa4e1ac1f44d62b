package app.core;

import java.util.HashMap;

/**
 * A synchronized map used by FragmentFactory, first from class loader to a per-loader cache,
 * then from class name to class.
 */
public final class ClassLoaderCache {
    private final HashMap<Object, Object> map;

    public ClassLoaderCache(int capacity) {
        this.map = new HashMap<>(capacity);
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }
}
