package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the capacity most recently used entries. */
public final class SimpleRequestCache implements RequestCache {
    public final int capacity;
    private final LinkedHashMap<Object, Object> entries;

    public SimpleRequestCache(int capacity) {
        this.capacity = capacity;
        this.entries = new LinkedHashMap<Object, Object>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                return size() > SimpleRequestCache.this.capacity;
            }
        };
    }

    @Override
    public synchronized Object get(Object key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(Object key, Object value) {
        entries.put(key, value);
    }
}
