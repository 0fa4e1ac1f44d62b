package app.core;

import java.io.IOException;

/** Supplies bytes into a Buffer2; read returns the count moved, or -1 at the end. */
public interface StreamSource {
    long read(Buffer2 sink, long byteCount) throws IOException;

    Timeout timeout();

    void close() throws IOException;
}
