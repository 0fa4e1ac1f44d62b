package app.core;

import java.util.Arrays;

/** An immutable run of bytes. */
public final class ByteString implements ByteSequence {
    public static final ByteString EMPTY = new ByteString(new byte[0]);
    private final byte[] data;

    public ByteString(byte[] data) {
        this.data = data.clone();
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public byte get(int index) {
        return data[index];
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(data, ((ByteString) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
