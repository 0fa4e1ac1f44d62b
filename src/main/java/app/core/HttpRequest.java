package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The turbo proxy's HTTP side. Built with a TurboProxy it is the local server (a socket bound to
 * 127.0.0.1 on a free port, its running flag and the proxy). Returned by parseRequest it is one
 * parsed request: the method, the target (path and query) and the headers
 * with lower-cased names.
 */
public final class HttpRequest {
    public final Object method;
    public final Object target;
    public final Object headers;
    public final TurboProxy proxy;
    public final AtomicBoolean running;
    public final ServerSocket serverSocket;

    public HttpRequest(TurboProxy proxy) throws IOException {
        this.method = null;
        this.target = null;
        this.headers = null;
        this.proxy = proxy;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        this.running = new AtomicBoolean(true);
    }

    public HttpRequest(String method, String target, ConcurrentHashMap<String, String> headers) {
        this.method = method;
        this.target = target;
        this.headers = headers;
        this.proxy = null;
        this.running = null;
        this.serverSocket = null;
    }

    /**
     * Reads the request line and headers up to the blank line. Returns null at end of stream or
     * when the request line is not "METHOD target version".
     */
    public static HttpRequest parseRequest(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            return null;
        }
        String[] parts = line.trim().split("\\s+");
        if (parts.length != 3) {
            return null;
        }
        ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
        for (int count = 0; count < 100; count++) {
            String header = readLine(in);
            if (header == null || header.isEmpty()) {
                break;
            }
            int colon = header.indexOf(':');
            if (colon > 0) {
                headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
            }
        }
        return new HttpRequest(parts[0], parts[1], headers);
    }

    // One ISO-8859-1 line without its CR LF, at most 8 KiB; null at end of stream.
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r' && line.size() < 8192) {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public static void sendError(OutputStream out, int code, String reason, String message) throws IOException {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        sendResponse(out, code, reason, "text/plain; charset=utf-8", body, null, body.length);
    }

    /**
     * Writes status, headers and body. Content-Length is contentLength, not body.length, so a HEAD
     * answer can announce the length of a body it does not send.
     */
    public static void sendResponse(OutputStream out, int code, String reason, String contentType, byte[] body, ConcurrentHashMap extraHeaders, int contentLength) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        head.append("Content-Type: ").append(contentType).append("\r\n");
        head.append("Content-Length: ").append(contentLength).append("\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Connection: close\r\n");
        if (extraHeaders != null) {
            for (Object entry : extraHeaders.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    public static String contentTypeFor(String path, boolean isManifest) {
        String lower = path.toLowerCase(Locale.US);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        if (isManifest || lower.endsWith(".mpd")) {
            return "application/dash+xml";
        }
        if (lower.endsWith(".m4s") || lower.endsWith(".mp4") || lower.endsWith(".m4v")) {
            return "video/mp4";
        }
        if (lower.endsWith(".m4a")) {
            return "audio/mp4";
        }
        if (lower.endsWith(".ts")) {
            return "video/mp2t";
        }
        if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        if (lower.endsWith(".vtt")) {
            return "text/vtt";
        }
        return "application/octet-stream";
    }

    /**
     * Parses a single "bytes=a-b", "bytes=a-" or "bytes=-n" range against a body of length bytes.
     * Returns null (the whole body is sent) when absent, malformed, multiple or unsatisfiable; the
     * end is clamped to the last byte.
     */
    public static ByteRange parseRange(int length, String header) {
        if (header == null || length <= 0) {
            return null;
        }
        String spec = header.trim().toLowerCase(Locale.US);
        if (!spec.startsWith("bytes=") || spec.indexOf(',') >= 0) {
            return null;
        }
        spec = spec.substring(6).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) {
            return null;
        }
        try {
            String from = spec.substring(0, dash).trim();
            String to = spec.substring(dash + 1).trim();
            long start;
            long end;
            if (from.isEmpty()) {
                long suffix = Long.parseLong(to);
                if (suffix <= 0) {
                    return null;
                }
                start = Math.max(0, length - suffix);
                end = length - 1;
            } else {
                start = Long.parseLong(from);
                end = to.isEmpty() ? length - 1 : Math.min(Long.parseLong(to), length - 1);
            }
            if (start < 0 || start >= length || end < start) {
                return null;
            }
            return new ByteRange((int) start, (int) end);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
