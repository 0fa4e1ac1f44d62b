package app.core;

import java.io.IOException;

/** A protobuf message that can write its fields. */
public interface MessageLite {
    void writeTo(CodedWriter writer) throws IOException;
}
