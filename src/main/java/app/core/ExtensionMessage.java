/*
 * Holds a FieldSet of extension values that can be frozen once, compared by content, and written
 * out in the protocol buffer wire format. makeImmutable freezes each GeneratedExtension value
 * through the schema that SchemaRegistry gives for its class. It then swaps the set's overflow and
 * extra maps for unmodifiable ones, and from then on the immutable flag makes later calls return
 * at once. equals and hashCode both delegate to the FieldSet, so two instances match exactly when
 * their field sets do. The static writeField encodes one tagged value, choosing the encoding from
 * the FieldType.
 */
package app.core;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class ExtensionMessage {

    public static final int DEFAULT_VALUE;
    /**
     * Set by makeImmutable as its last step; while it is true, makeImmutable does nothing.
     */
    public boolean immutable;
    public final FieldSet fields;

    static {
        DEFAULT_VALUE = 0;
        new ExtensionMessage(0);
    }

    public ExtensionMessage() {
        this.fields = FieldSet.newFieldMap();
    }

    // Creates an instance that is made immutable right away.
    public ExtensionMessage(int immutableTag) {
        this.fields = FieldSet.newFieldMap();
        makeImmutable();
        makeImmutable();
    }

    public final void makeImmutable() {
        if (immutable) {
            return;
        }
        FieldSet fields = this.fields;
        int size = fields.entryList.size();
        // Each stored value that is a GeneratedExtension is frozen by its schema and then flagged,
        // before the maps themselves are frozen.
        for (int i = 0; i < size; i++) {
            Map.Entry entry = fields.getArrayEntryAt(i);
            if (entry.getValue() instanceof GeneratedExtension) {
                GeneratedExtension value = (GeneratedExtension) entry.getValue();
                SchemaRegistry registry = SchemaRegistry.INSTANCE;
                registry.schemaFor(value.getClass()).makeImmutable(value);
                value.markImmutable();
            }
        }
        if (!fields.isImmutable) {
            // Any stored key ends in an exception here.
            if (fields.entryList.size() > 0) {
                fields.getArrayEntryAt(0).getKey().getClass();
                throw new ClassCastException();
            }
            Iterator<Map.Entry<Object, Object>> iterator = fields.getOverflowEntries().iterator();
            if (iterator.hasNext()) {
                iterator.next().getKey().getClass();
                throw new ClassCastException();
            }
        }
        if (!fields.isImmutable) {
            // Empty maps become the shared Collections.EMPTY_MAP and the others are wrapped, so
            // any later put on either map throws UnsupportedOperationException.
            fields.overflowMap = fields.overflowMap.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fields.overflowMap);
            fields.extraMap = fields.extraMap.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fields.extraMap);
            fields.isImmutable = true;
        }
        immutable = true;
    }

    @Override
    public final Object clone() {
        ExtensionMessage copy = new ExtensionMessage();
        FieldSet fields = this.fields;
        // With no array entries and no overflow entries, the copy is a fresh, empty, mutable
        // instance.
        if (fields.entryList.size() <= 0) {
            Iterator<Map.Entry<Object, Object>> iterator = fields.getOverflowEntries().iterator();
            if (!iterator.hasNext()) {
                return copy;
            }
            Map.Entry entry = iterator.next();
            if (entry.getKey() == null) {
                entry.getValue();
                throw null;
            }
            throw new ClassCastException();
        }
        Map.Entry entry = fields.getArrayEntryAt(0);
        if (entry.getKey() == null) {
            entry.getValue();
            throw null;
        }
        throw new ClassCastException();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExtensionMessage)) {
            return false;
        }
        // Equality ignores the immutable flag; only the field contents count.
        return this.fields.equals(((ExtensionMessage) other).fields);
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }

    /**
     * Writes the tag for fieldNumber and then the value, casting obj to the Java type each case
     * expects, so a value of the wrong type fails with ClassCastException.
     */
    public static void writeField(CodedWriter codedWriter, FieldType fieldType, int fieldNumber, Object obj) throws IOException {
        // Groups are handled before any tag is written. They are framed by a start tag (wire type
        // 3) and an end tag (wire type 4) around the message body instead of carrying a length.
        if (fieldType == FieldType.GROUP) {
            MessageLite messageLite = (MessageLite) obj;
            codedWriter.writeTag(fieldNumber, 3);
            messageLite.writeTo(codedWriter);
            codedWriter.writeTag(fieldNumber, 4);
            return;
        }
        codedWriter.writeTag(fieldNumber, fieldType.wireType);
        // Cases are FieldType ordinals, which follow declaration order, so reordering FieldType's
        // constants changes which encoding each type gets. An ordinal with no case writes only the
        // tag.
        switch (fieldType.ordinal()) {
            case 0:
                // Raw bit conversion keeps the exact bit pattern, including NaN payloads.
                codedWriter.writeFixed64(Double.doubleToRawLongBits(((Double) obj).doubleValue()));
                return;
            case 1:
                codedWriter.writeFixed32(Float.floatToRawIntBits(((Float) obj).floatValue()));
                return;
            case 2:
                codedWriter.writeUInt64(((Long) obj).longValue());
                return;
            case 3:
                codedWriter.writeUInt64(((Long) obj).longValue());
                return;
            case 4:
                codedWriter.writeInt32(((Integer) obj).intValue());
                return;
            case 5:
                codedWriter.writeFixed64(((Long) obj).longValue());
                return;
            case 6:
                codedWriter.writeFixed32(((Integer) obj).intValue());
                return;
            case 7:
                // A boolean is written as a single byte, 1 for true and 0 for false.
                codedWriter.writeByte(((Boolean) obj).booleanValue() ? (byte) 1 : (byte) 0);
                return;
            case 8:
                if (obj instanceof ByteString) {
                    codedWriter.writeBytes((ByteString) obj);
                    return;
                } else {
                    codedWriter.writeString((String) obj);
                    return;
                }
            case 9:
                ((MessageLite) obj).writeTo(codedWriter);
                return;
            case 10:
                MessageLite message = (MessageLite) obj;
                // The message is prefixed with its serialized size, so obj must also be a
                // GeneratedExtension here.
                codedWriter.writeUInt32(((GeneratedExtension) message).getSerializedSize(null));
                message.writeTo(codedWriter);
                return;
            case 11:
                if (obj instanceof ByteString) {
                    codedWriter.writeBytes((ByteString) obj);
                    return;
                } else {
                    // A byte array is written as its length and then the bytes; for example, three
                    // bytes give 3 followed by those three bytes.
                    byte[] bytes = (byte[]) obj;
                    int length = bytes.length;
                    codedWriter.writeUInt32(length);
                    codedWriter.writeRaw(bytes, 0, length);
                    return;
                }
            case 12:
                codedWriter.writeUInt32(((Integer) obj).intValue());
                return;
            case 13:
                codedWriter.writeInt32(((Integer) obj).intValue());
                return;
            case 14:
                codedWriter.writeFixed32(((Integer) obj).intValue());
                return;
            case 15:
                codedWriter.writeFixed64(((Long) obj).longValue());
                return;
            case 16:
                int intValue = ((Integer) obj).intValue();
                // Zigzag encoding maps signed values to unsigned ones so small magnitudes stay
                // short: 0 gives 0, -1 gives (-1) ^ (-2) = 1, and 1 gives 0 ^ 2 = 2.
                codedWriter.writeUInt32((intValue >> 31) ^ (intValue << 1));
                return;
            case 17:
                long longValue = ((Long) obj).longValue();
                // Same zigzag mapping over 64 bits, with the sign spread by an arithmetic shift of
                // 63.
                codedWriter.writeUInt64((longValue >> 63) ^ (longValue << 1));
                return;
            default:
                return;
        }
    }
}
