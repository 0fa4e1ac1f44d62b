/*
 * Wraps a byte array that is cloned on construction and on toByteArray, so neither the caller's
 * array nor a returned copy can change the stored bytes.
 */
package app.core;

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
}
