package app.core;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps one schema per message class. */
public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    private final ConcurrentHashMap<Class<?>, Schema> schemas = new ConcurrentHashMap<>();

    public Schema schemaFor(Class<?> messageType) {
        return schemas.computeIfAbsent(messageType, type -> message -> ((GeneratedExtension) message).markImmutable());
    }

    /** Operations on the messages of one class. */
    public interface Schema {
        void makeImmutable(Object message);
    }
}
