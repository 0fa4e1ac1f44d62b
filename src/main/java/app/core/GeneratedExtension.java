package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Base of generated messages. The serialized size is the byte count writeTo produces.
 */
public abstract class GeneratedExtension implements SerializableMessage, LiteMessage, EntryDefault {
    public boolean immutable;

    public final void markImmutable() {
        immutable = true;
    }

    /** The schema argument is unused; the size comes from writing the message. */
    public int getSerializedSize(Object schema) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(new CodedWriter(out));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.size();
    }
}
