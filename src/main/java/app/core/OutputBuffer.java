package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/** Bytes written at the end and read as text from the front; size is the count held. */
public final class OutputBuffer {
    private byte[] held = new byte[0];
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    public long size;

    public OutputBuffer writeByte(int b) {
        pending.write(b);
        size++;
        return this;
    }

    /** Writes value as lowercase hex digits without leading zeros ("0" for zero). */
    public OutputBuffer writeHexadecimalUnsignedLong(long value) {
        for (char digit : Long.toHexString(value).toCharArray()) {
            writeByte(digit);
        }
        return this;
    }

    /** Removes the first byteCount bytes and decodes them. */
    public String readString(long byteCount, Charset charset) {
        if (byteCount > size) {
            throw new IllegalArgumentException("byteCount > size: " + byteCount + " > " + size);
        }
        if (pending.size() > 0) {
            byte[] added = pending.toByteArray();
            byte[] all = Arrays.copyOf(held, held.length + added.length);
            System.arraycopy(added, 0, all, held.length, added.length);
            held = all;
            pending.reset();
        }
        String text = new String(held, 0, (int) byteCount, charset);
        held = Arrays.copyOfRange(held, (int) byteCount, held.length);
        size -= byteCount;
        return text;
    }
}
