/*
 * Turns values into JSON text on one writer. add picks how to write each value, and the encoders
 * it hands a value to call back into addNumber and addObject, which write a field name and recurse
 * into add, so nested objects are written depth first into the same JsonWriter. finish flushes the
 * output once writing is done.
 */
package app.core;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON. Strings, numbers, booleans and collections are written directly; other
 * classes go through the registered encoders, which write their fields through the EncoderSink
 * methods, and enums without an encoder are written by name.
 */
public final class JsonValueWriter implements EncoderSink {
    public final JsonWriter jsonWriter;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final ValueEncoder fallbackEncoder;
    /**
     * When true, addObject leaves out a null field altogether, name included; a null reaching add
     * directly is still written as JSON null.
     */
    private final boolean ignoreNullValues;

    public JsonValueWriter(Writer writer, Map objectEncoders, Map valueEncoders, ValueEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * The branches are tried in order, so strings, numbers, booleans and collections never reach
     * an encoder, and encoders are looked up by the value's exact runtime class. For example, a
     * List of "a" and "b" recurses twice and writes ["a","b"].
     */
    public JsonValueWriter add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            jsonWriter.value(value.toString());
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection) value) {
                add(item);
            }
            jsonWriter.endArray();
        } else if (objectEncoders.get(value.getClass()) != null) {
            jsonWriter.beginObject();
            ((ValueEncoder) objectEncoders.get(value.getClass())).encode(value, this);
            jsonWriter.endObject();
        } else if (valueEncoders.get(value.getClass()) != null) {
            ((ValueEncoder) valueEncoders.get(value.getClass())).encode(value, this);
        } else if (value instanceof Enum) {
            jsonWriter.value(((Enum) value).name());
        } else if (fallbackEncoder != null) {
            fallbackEncoder.encode(value, this);
        } else {
            throw new SerializationException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
        return this;
    }

    @Override
    public JsonValueWriter addNumber(FieldSpec field, long value) throws IOException {
        // Always written, whatever ignoreNullValues says.
        jsonWriter.name(field.name).value(value);
        return this;
    }

    @Override
    public JsonValueWriter addObject(FieldSpec field, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        jsonWriter.name(field.name);
        return add(value);
    }

    /**
     * Only flushes; the underlying writer is left open.
     */
    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
