/*
 * Tests the stream helpers: InflaterSource reading zlib data from a buffered upstream, and
 * LineSplitIterator splitting text into lines. Data is compressed in memory with
 * java.util.zip.Deflater, so the inflated output can be compared byte for byte with the input.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.Test;

public class StreamsTest {

    /**
     * After finish, one deflate call fills an array of the input length plus 64, and the copy
     * keeps only the bytes actually written.
     */
    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] out = new byte[data.length + 64];
        int length = deflater.deflate(out);
        deflater.end();
        return Arrays.copyOf(out, length);
    }

    /**
     * Puts the compressed bytes in a Buffer behind a BufferedSource and gives each source a fresh
     * Inflater.
     */
    private static InflaterSource source(byte[] compressed) {
        Buffer upstream = new Buffer().write(compressed, 0, compressed.length);
        return new InflaterSource(new BufferedSource(upstream), new Inflater());
    }

    @Test(timeout = 10_000)
    public void inflatesAcrossSegmentsWithoutReadingMoreThanAsked() throws IOException {
        // 20000 bytes cycling through the alphabet in steps of 7 need many reads of up to 8192
        // bytes to inflate fully.
        byte[] text = new byte[20000];
        for (int i = 0; i < text.length; i++) {
            text[i] = (byte) ('a' + (i * 7) % 26);
        }
        InflaterSource source = source(deflate(text));
        Buffer sink = new Buffer();
        // A byte count of 0 returns 0, and a count of 5 returns exactly 5, so read never delivers
        // more than asked.
        assertEquals(0, source.read(sink, 0));
        long first = source.read(sink, 5);
        assertEquals(5, first);
        long total = first;
        long read;
        while ((read = source.read(sink, 8192)) != -1) {
            total += read;
        }
        assertEquals(text.length, total);
        assertArrayEquals(text, sink.readByteArray());
        // A second close is allowed, but reading after close throws IllegalStateException.
        source.close();
        source.close();
        assertThrows(IllegalStateException.class, () -> source.read(new Buffer(), 10));
    }

    @Test
    public void truncatedOrCorruptDataFails() {
        byte[] compressed = deflate("hello world, hello world".getBytes(StandardCharsets.UTF_8));
        // Without its last four bytes the stream never ends, so reading runs out of upstream and
        // fails with EOFException.
        InflaterSource truncated = source(Arrays.copyOf(compressed, compressed.length - 4));
        EOFException eof = assertThrows(EOFException.class, () -> {
            while (truncated.read(new Buffer(), 8192) != -1) {
                // keep reading until the source runs out
            }
        });
        assertEquals("source exhausted prematurely", eof.getMessage());

        InflaterSource corrupt = source(new byte[]{0x78, (byte) 0x9C, (byte) 0xFF, (byte) 0xFF, 0x00, 0x01});
        // Bytes that cannot be inflated make the first read fail with IOException.
        assertThrows(IOException.class, () -> corrupt.read(new Buffer(), 8192));
    }

    @Test
    public void lineSplitIteratorSplitsOnEveryLineBreakKind() {
        // CRLF, a lone CR and LF each end a line. Empty text yields one empty line, and a trailing
        // newline yields a final empty one.
        assertEquals(List.of("a", "b", "c", "d"), lines("a\r\nb\rc\nd"));
        assertEquals(List.of(""), lines(""));
        assertEquals(List.of("a", ""), lines("a\n"));
        // After its only line, the iterator reports no more lines, next throws
        // NoSuchElementException and remove is unsupported.
        LineSplitIterator iterator = new LineSplitIterator("x");
        iterator.next();
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::next);
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }

    private static List<Object> lines(String text) {
        List<Object> result = new ArrayList<>();
        new LineSplitIterator(text).forEachRemaining(result::add);
        return result;
    }
}
