package app.core;

/** A value could not be encoded. */
public final class SerializationException extends RuntimeException {
    public SerializationException(String message) {
        super(message);
    }
}
