package app.core;

/** Where log batches are sent: the JSON encoder for the body and the read timeout in ms. */
public final class TransportBackend {
    public final JsonDataEncoder encoder;
    public final int readTimeout;

    public TransportBackend(JsonDataEncoder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }
}
