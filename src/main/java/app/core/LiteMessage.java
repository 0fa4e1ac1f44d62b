package app.core;

/** The message type a FieldInfoParser describes. */
public interface LiteMessage extends MessageLite {
}
