package app.core;

public interface RequestCache {
    Object get(Object key);

    void put(Object key, Object value);
}
