package app.core;

/** A generated message sized through serializedSize. */
public abstract class MessageImpl extends GeneratedExtension {
    public final int serializedSize(Object schema) {
        return getSerializedSize(schema);
    }
}
