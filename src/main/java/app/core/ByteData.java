package app.core;

/** A run of bytes whose length is known. */
public interface ByteData {
    int size();
}
