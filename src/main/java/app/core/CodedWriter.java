/*
 * Encodes protobuf wire-format values onto an OutputStream: tags, varints, fixed-width
 * little-endian integers, and length-prefixed bytes and strings. The static size methods return
 * how many bytes the matching write methods emit, so a caller can size a message before writing
 * it.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes protobuf wire-format values to a stream, and sizes them (the static methods).
 */
public final class CodedWriter {
    private final OutputStream out;

    public CodedWriter(OutputStream out) {
        this.out = out;
    }

    public static int tagSize(int fieldNumber) {
        // The wire type sits in the low 3 bits and never changes the size, e.g. field 16 gives
        // 128, which takes two bytes.
        return varint32Size(fieldNumber << 3);
    }

    /** Size of an unsigned 32-bit varint: 1 to 5 bytes. */
    public static int varint32Size(int value) {
        // Masking to unsigned keeps a negative int at 5 bytes, e.g. -1 becomes 0xFFFFFFFF, whose
        // 32 bits need five 7-bit groups.
        return varint64Size(value & 0xFFFFFFFFL);
    }

    /** Size of a 64-bit varint; a negative value takes 10 bytes. */
    public static int varint64Size(long value) {
        int size = 1;
        // One byte per 7 bits, e.g. 300 takes 2 bytes because 300 >>> 7 is 2, which fits in 7
        // bits.
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    /** Length prefix plus the UTF-8 bytes. */
    public static int stringSize(String value) {
        // Counts UTF-8 bytes, not chars, e.g. "é" is 1 char but 2 bytes, so its size is 3.
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return varint32Size(length) + length;
    }

    public void writeTag(int fieldNumber, int wireType) throws IOException {
        writeUInt32((fieldNumber << 3) | wireType);
    }

    public void writeUInt32(int value) throws IOException {
        writeUInt64(value & 0xFFFFFFFFL);
    }

    /** Negative values are sign-extended, so they take 10 bytes. */
    public void writeInt32(int value) throws IOException {
        writeUInt64(value);
    }

    public void writeUInt64(long value) throws IOException {
        // Writes the low 7 bits with the continuation bit 0x80 set while higher bits remain, e.g.
        // 300 is written as 0xAC then 0x02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** Little-endian, 4 bytes. */
    public void writeFixed32(int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            // OutputStream.write keeps only the low 8 bits, so each shift selects the next byte,
            // lowest first.
            out.write(value >> (8 * i));
        }
    }

    /** Little-endian, 8 bytes. */
    public void writeFixed64(long value) throws IOException {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >> (8 * i)));
        }
    }

    public void writeByte(byte value) throws IOException {
        out.write(value);
    }

    public void writeRaw(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    public void writeBytes(ByteString bytes) throws IOException {
        byte[] data = bytes.toByteArray();
        // The byte count goes first as a varint, then the raw bytes; stringSize gives the same
        // total for a string.
        writeUInt32(data.length);
        writeRaw(data, 0, data.length);
    }

    public void writeString(String value) throws IOException {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        writeUInt32(data.length);
        writeRaw(data, 0, data.length);
    }
}
