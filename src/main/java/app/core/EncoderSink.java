package app.core;

import java.io.IOException;

/** Receives the named fields of an object being encoded. */
public interface EncoderSink {
    EncoderSink addNumber(FieldSpec field, long value) throws IOException;

    EncoderSink addObject(FieldSpec field, Object value) throws IOException;
}
