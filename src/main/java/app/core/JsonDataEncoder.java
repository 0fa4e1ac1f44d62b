package app.core;

/** Encodes upload bodies as JSON with the encoders in config (an EncoderConfig). */
public final class JsonDataEncoder {
    public final Object config;

    public JsonDataEncoder(EncoderConfig config) {
        this.config = config;
    }
}
