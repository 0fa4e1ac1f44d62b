package app.core;

import java.io.IOException;

/** Encodes one value into an encoder context (for example an EncoderSink). */
public interface ValueEncoder {
    void encode(Object value, Object context) throws IOException;
}
