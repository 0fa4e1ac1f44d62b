package app.core;

import java.io.IOException;

/** Supplies bytes into a Buffer; read returns the count moved, or -1 at the end. */
public interface StreamSource {
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    void close() throws IOException;
}
