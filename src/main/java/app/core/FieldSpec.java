package app.core;

import java.util.Map;

/** A field's name plus its properties, keyed by property type (e.g. ProtoTag). */
public final class FieldSpec {
    public final String name;
    public final Map properties;

    public FieldSpec(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
