package app.core;

/** Key and value types of a protobuf map entry. */
public final class MapEntryMetadata {
    public final FieldType keyType;
    public final FieldType valueType;

    /** The value's default and the last argument (a generator tag) are not kept. */
    public MapEntryMetadata(FieldType keyType, FieldType valueType, Object defaultValue, int tag) {
        this.keyType = keyType;
        this.valueType = valueType;
    }
}
