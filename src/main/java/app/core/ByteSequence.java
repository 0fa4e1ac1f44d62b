package app.core;

/** Bytes read one at a time by index. */
public interface ByteSequence extends ByteData {
    byte get(int index);
}
