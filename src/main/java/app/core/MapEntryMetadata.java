package app.core;

/** Key and value types of a protobuf map entry, with the value's default. */
public final class MapEntryMetadata {
    public final FieldType keyType;
    public final FieldType valueType;
    public final Object defaultValue;

    /** The last argument is a generator tag and is not kept. */
    public MapEntryMetadata(FieldType keyType, FieldType valueType, Object defaultValue, int tag) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
