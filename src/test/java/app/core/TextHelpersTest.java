/*
 * Tests AppUtils' static helpers: checked integer addition, long hashing, hex and id parsing, HTTP
 * status-line parsing into OkHttp's StatusLine, and host canonicalization. It also covers C-style
 * byte escaping, writing strings to a stream and routing coroutine exceptions. Each test feeds
 * edge inputs and compares against exact expected strings, bytes or exceptions.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.internal.http.StatusLine;

import org.junit.Test;

public class TextHelpersTest {

    @Test
    public void checkedAddAndHashLong() {
        assertEquals(5, AppUtils.checkedAdd(2, 3));
        // Integer.MAX_VALUE plus 1 overflows int, so checkedAdd throws, naming both operands in
        // the message.
        ArithmeticException error = assertThrows(ArithmeticException.class, () -> AppUtils.checkedAdd(Integer.MAX_VALUE, 1));
        assertEquals("overflow: checkedAdd(2147483647, 1)", error.getMessage());
        // 1L << 32 has high word 1 and low word 0, and the expected 1 matches combining the two
        // words into an int.
        assertEquals(1, AppUtils.hashLong(1L << 32));
    }

    @Test
    public void hexAndUuidParsing() {
        byte[] expected = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Byte i is i * 0x11, giving 00, 11, 22 up to FF, which is the hex string after its 0x
            // prefix.
            expected[i] = (byte) (i * 0x11);
        }
        assertArrayEquals(expected, AppUtils.hexToBytes("0x00112233445566778899AABBCCDDEEFF"));
        // Only the 32-digit hex run is returned; the surrounding words and the dash run are not,
        // and blank text gives an empty list.
        assertEquals(List.of("0123456789abcdef0123456789abcdef"),
                AppUtils.parseUuids("kid 0123456789abcdef0123456789abcdef x ------------------"));
        assertTrue(AppUtils.parseUuids("  ").isEmpty());
    }

    @Test
    public void parseStatusLineAcceptsHttp1AndIcy() throws ProtocolException {
        StatusLine ok = AppUtils.parseStatusLine("HTTP/1.1 200 OK");
        assertSame(Protocol.HTTP_1_1, ok.protocol);
        assertEquals(200, ok.code);
        assertEquals("OK", ok.message);
        // A missing reason phrase leaves the message empty, and the ICY form is reported as
        // HTTP/1.0.
        StatusLine bare = AppUtils.parseStatusLine("HTTP/1.0 404");
        assertSame(Protocol.HTTP_1_0, bare.protocol);
        assertEquals("", bare.message);
        StatusLine icy = AppUtils.parseStatusLine("ICY 200 OK");
        assertSame(Protocol.HTTP_1_0, icy.protocol);
        assertEquals(200, icy.code);
        // Each line breaks a different rule: no space after the code, an HTTP/2 prefix, a
        // non-digit in the code, an unknown minor version and a two-digit code.
        for (String bad : new String[]{"HTTP/1.1 200OK", "HTTP/2 200", "HTTP/1.1 2x0", "HTTP/1.3 200", "HTTP/1.1 20"}) {
            ProtocolException error = assertThrows(ProtocolException.class, () -> AppUtils.parseStatusLine(bad));
            assertEquals("Unexpected status line: " + bad, error.getMessage());
        }
    }

    @Test
    public void canonicalizeHostHandlesNamesAndAddresses() {
        // Mixed-case names come back lowercase, with non-ASCII labels in their xn-- ASCII form.
        assertEquals("xn--mnchen-3ya.de", AppUtils.canonicalizeHost("MüNCHEN.de"));
        assertEquals("::1", AppUtils.canonicalizeHost("[::1]"));
        // IPv6 addresses come back in the shortest form, with the longest zero run collapsed to
        // ::. A v4-mapped address comes back as dotted IPv4.
        assertEquals("2001:db8::2:1", AppUtils.canonicalizeHost("2001:db8:0:0:0:0:2:1"));
        assertEquals("1::", AppUtils.canonicalizeHost("1:0:0:0:0:0:0:0"));
        assertEquals("1.2.3.4", AppUtils.canonicalizeHost("::ffff:1.2.3.4"));
        // A space, a non-hex digit inside brackets and empty text each give null.
        for (String bad : new String[]{"a b", "[::g]", ""}) {
            assertNull(bad, AppUtils.canonicalizeHost(bad));
        }
    }

    @Test
    public void escapeBytesUsesCEscapes() {
        // Bell becomes \a, 0xFF and 0x01 become three-digit octal, quote, backslash and newline
        // get a backslash, and the printable a stays unchanged.
        assertEquals("\\aa\\377\\001\\\"\\\\\\n", AppUtils.escapeBytes(new ByteString(new byte[]{7, 'a', -1, 1, '"', '\\', '\n'})));
    }

    @Test
    public void writeStringEncodesLongTextInChunks() throws IOException {
        // 8191 ASCII characters put the emoji's surrogate pair across the 8192-character mark, and
        // the two-byte é characters run the text past 20000 characters. The output must match
        // String.getBytes for the whole text.
        StringBuilder text = new StringBuilder();
        while (text.length() < 8191) {
            text.append('x');
        }
        text.append("\uD83D\uDE00");
        while (text.length() < 20001) {
            text.append('é');
        }
        assertArrayEquals(text.toString().getBytes(StandardCharsets.UTF_8), written(text.toString(), StandardCharsets.UTF_8));
        assertArrayEquals("short".getBytes(StandardCharsets.UTF_8), written("short", StandardCharsets.UTF_8));
    }

    private static byte[] written(String text, Charset charset) throws IOException {
        // Writes through a real FileOutputStream into a temp file, and deletes the file in finally
        // even when writing fails.
        File file = File.createTempFile("text", ".bin");
        try {
            try (FileOutputStream stream = new FileOutputStream(file)) {
                AppUtils.writeString(stream, text, charset);
            }
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    @Test
    public void coroutineExceptionsGoToTheHandlerOrTheThread() {
        List<Throwable> uncaught = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        // Captures what reaches the current thread's uncaught-exception handler, and the finally
        // block restores the previous handler.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            List<Throwable> handled = new ArrayList<>();
            IllegalStateException failure = new IllegalStateException("boom");
            // When the context supplies an ExceptionHandler, the handler receives the original
            // failure.
            AppUtils.handleCoroutineException(key -> key == ExceptionHandler.KEY ? (ExceptionHandler) handled::add : null, failure);
            assertEquals(List.of(failure), handled);
            IllegalArgumentException handlerError = new IllegalArgumentException("handler");
            // A throwing handler produces a new exception with the handler's error as its cause
            // and the failure suppressed, which goes to the thread. Without a handler, the failure
            // goes to the thread directly.
            AppUtils.handleCoroutineException(key -> (ExceptionHandler) e -> {
                throw handlerError;
            }, failure);
            AppUtils.handleCoroutineException(key -> null, failure);
            assertEquals(2, uncaught.size());
            assertEquals("Exception while trying to handle coroutine exception", uncaught.get(0).getMessage());
            assertSame(handlerError, uncaught.get(0).getCause());
            assertSame(failure, uncaught.get(0).getSuppressed()[0]);
            assertSame(failure, uncaught.get(1));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }
}
