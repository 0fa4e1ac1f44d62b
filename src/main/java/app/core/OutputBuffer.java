package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Bytes written at the end and read as text from the front; size is the count held. */
public final class OutputBuffer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public long size;

    public void writeByte(int b) {
        bytes.write(b);
        size++;
    }

    /** Writes value as lowercase hex digits without leading zeros ("0" for zero). */
    public void writeHexadecimalUnsignedLong(long value) {
        for (char digit : Long.toHexString(value).toCharArray()) {
            writeByte(digit);
        }
    }

    /** Removes the first byteCount bytes and decodes them. */
    public String readString(long byteCount, Charset charset) {
        byte[] all = bytes.toByteArray();
        bytes.reset();
        bytes.write(all, (int) byteCount, all.length - (int) byteCount);
        size -= byteCount;
        return new String(all, 0, (int) byteCount, charset);
    }
}
