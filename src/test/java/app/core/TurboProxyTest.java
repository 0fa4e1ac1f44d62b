/*
 * Runs TurboProxy end to end against local StandInRelay instances. Each test starts with relay A
 * holding index.mpd and seg-1.m4s for chan1, points the turbo.relay.ws system property at A, and
 * builds a proxy on a Robolectric NativePlayerActivity. Most tests turn a player URL into a local
 * URL, send raw HTTP/1.1 over fresh sockets to the proxy's port, then check status, headers, body,
 * and what the relay recorded in handshakes and requests. Two tests skip sockets: one checks
 * StreamUrls parsing, the other checks TaggedAdapter packet routing on a KeepAliveSession.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.selvevia.app.player.NativePlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import relay.StandInRelay;

/** Turbo streams end to end: local proxy, relay session and the loopback stand-in relay. */
@RunWith(RobolectricTestRunner.class)
public class TurboProxyTest {
    /**
     * The leading junk line and PT2S let the manifest test check that the served text starts at
     * "<?xml" and that minBufferTime becomes PT6.0S.
     */
    private static final String MPD = "junk\n<?xml version=\"1.0\"?>\n<MPD type=\"static\" minBufferTime=\"PT2S\">\n"
            + "<Period><AdaptationSet><SegmentTemplate initialization=\"init.mp4\" media=\"seg-$Number$.m4s\" startNumber=\"1\"/>"
            + "<Representation id=\"v\" bandwidth=\"1000\"/></AdaptationSet></Period>\n</MPD>\n";
    /**
     * A single thread that only the failover test uses, to keep one segment request waiting while
     * relay A is dropped.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private StandInRelay relayA;
    private StandInRelay relayB;
    private TurboProxy proxy;
    private byte[] segment;
    /**
     * The value of turbo.relay.ws before setUp, or null when it was unset; tearDown puts it back.
     */
    private String previousRelay;

    @Before
    public void setUp() throws Exception {
        // A 70000-byte media segment: a styp box header, then filler (two data frames).
        segment = new byte[70000];
        // Byte values repeat every 251 positions, so a shifted or cut body fails assertArrayEquals
        // on the whole segment.
        for (int i = 0; i < segment.length; i++) {
            segment[i] = (byte) (i % 251);
        }
        // Writes an 8-byte box header over the first bytes: size 24, type styp.
        System.arraycopy(new byte[] {0, 0, 0, 24, 's', 't', 'y', 'p'}, 0, segment, 0, 8);
        relayA = startRelay();
        // setProperty returns the earlier value, which is kept for tearDown.
        previousRelay = System.setProperty("turbo.relay.ws", relayA.url());
        proxy = new TurboProxy(Robolectric.buildActivity(NativePlayerActivity.class).get());
    }

    @After
    public void tearDown() throws Exception {
        // The proxy goes first, so its session never reconnects to a stopped relay.
        proxy.reset();
        relayA.stop(1000);
        if (relayB != null) {
            relayB.stop(1000);
        }
        if (previousRelay == null) {
            System.clearProperty("turbo.relay.ws");
        } else {
            System.setProperty("turbo.relay.ws", previousRelay);
        }
        background.shutdownNow();
    }

    /**
     * Each relay gets the same two chan1 files, so either relay can serve the stream in the
     * failover test.
     */
    private StandInRelay startRelay() throws InterruptedException {
        StandInRelay relay = StandInRelay.open();
        relay.put("chan1", "index.mpd", MPD.getBytes(StandardCharsets.UTF_8));
        relay.put("chan1", "seg-1.m4s", segment);
        return relay;
    }

    @Test
    public void playsTurboUrlThroughRelay() throws Exception {
        String local = proxy.toLocalUrl("http://localhost/play?me_channel=chan1&oid=t1&ws=" + relayA.url());
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/([0-9a-f]{20})/index\\.mpd").matcher(local);
        assertTrue(local, m.matches());
        int port = Integer.parseInt(m.group(1));
        String token = m.group(2);
        assertEquals(proxy.port, port);

        Reply manifest = get(port, "GET /" + token + "/index.mpd", "");
        assertEquals(200, manifest.status);
        assertEquals("application/dash+xml", manifest.headers.get("content-type"));
        String mpd = manifest.text();
        assertTrue(mpd, mpd.startsWith("<?xml"));
        assertTrue(mpd, mpd.contains("minBufferTime=\"PT6.0S\""));
        assertTrue(mpd, mpd.contains("<BaseURL>http://127.0.0.1:" + port + "/" + token + "/</BaseURL>\n  <Period>"));
        assertTrue(relayA.handshakes.contains("/live?oid=t1"));
        assertTrue(relayA.requests.contains("turbo://chan1"));

        // The query string is passed to the relay unchanged, as "/live/seg-1.m4s?x=1".
        Reply whole = get(port, "GET /" + token + "/seg-1.m4s?x=1", "");
        assertEquals(200, whole.status);
        assertEquals("video/mp4", whole.headers.get("content-type"));
        assertArrayEquals(segment, whole.body);
        assertTrue(relayA.requests.contains("/live/seg-1.m4s?x=1"));

        // bytes=0-99 asks for 99 - 0 + 1 = 100 bytes, answered with 206 and the full size 70000 in
        // content-range.
        Reply part = get(port, "GET /" + token + "/seg-1.m4s", "Range: bytes=0-99\r\n");
        assertEquals(206, part.status);
        assertEquals("bytes 0-99/70000", part.headers.get("content-range"));
        assertEquals(100, part.body.length);

        // HEAD reports the segment's length but the body must be empty.
        Reply head = get(port, "HEAD /" + token + "/seg-1.m4s", "");
        assertEquals(200, head.status);
        assertEquals("70000", head.headers.get("content-length"));
        assertEquals(0, head.body.length);
    }

    @Test
    public void answersBadRequestsAndRelayFailures() throws Exception {
        String raw = "turbo://chan1";
        String local = proxy.toLocalUrl(raw);
        int port = proxy.port;
        String token = local.split("/")[3];

        assertEquals(204, get(port, "OPTIONS /" + token + "/index.mpd", "").status);
        Reply post = get(port, "POST /" + token + "/index.mpd", "");
        assertEquals(405, post.status);
        assertEquals("Only GET supported", post.text());
        Reply root = get(port, "GET /", "");
        assertEquals(404, root.status);
        assertEquals("Missing channel token", root.text());
        // A token that was never issued gets its own message, unlike the missing-token case above.
        assertEquals("Unknown turbo token", get(port, "GET /0123456789/index.mpd", "").text());
        // A request line with no path or version gets 400.
        assertEquals(400, send(port, "GARBAGE\r\n\r\n").status);

        // seg-9.m4s is not stored on the relay, so the proxy answers 502 and names the relay path.
        Reply missing = get(port, "GET /" + token + "/seg-9.m4s", "");
        assertEquals(502, missing.status);
        assertEquals("relay error for /live/seg-9.m4s", missing.text());

        // After releaseStream the token no longer resolves.
        proxy.releaseStream(raw);
        assertEquals(404, get(port, "GET /" + token + "/index.mpd", "").status);

        // The server is kept before reset so the test can check that reset closed its socket and
        // set port to -1.
        HttpRequest server = proxy.server;
        proxy.reset();
        assertEquals(-1, proxy.port);
        assertTrue(server.serverSocket.isClosed());
        // A stream asked for after reset must still work, on whatever port proxy.port now holds.
        String again = proxy.toLocalUrl(raw);
        assertEquals(200, get(proxy.port, "GET /" + again.split("/")[3] + "/index.mpd", "").status);
        // A three-letter stream name is refused with an IOException, while chan1 is accepted.
        try {
            proxy.toLocalUrl("turbo://abc");
            fail("short stream name accepted");
        } catch (IOException e) {
            assertEquals("Unsafe turbo stream blocked", e.getMessage());
        }
    }

    @Test
    public void failsOverToSecondEndpointWhenFirstDrops() throws Exception {
        relayB = startRelay();
        // Both endpoints go in as repeated ws parameters, A first.
        String local = proxy.toLocalUrl("http://localhost/play?me_channel=chan1&ws=" + relayA.url() + "&ws=" + relayB.url());
        int port = proxy.port;
        String token = local.split("/")[3];
        assertEquals(200, get(port, "GET /" + token + "/index.mpd", "").status);

        // With A silent, the segment request waits, so it runs on the background thread.
        relayA.silent = true;
        Future<Reply> waiting = background.submit(() -> get(port, "GET /" + token + "/seg-1.m4s", ""));
        // Polls every 20 ms, for up to 10 s, until A has the request, so the drop hits a request
        // in flight.
        long deadline = System.currentTimeMillis() + 10000;
        while (!relayA.requests.contains("/live/seg-1.m4s") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        relayA.dropConnections();
        // The waiting request must end with 502 "WS disconnected" within 20 s.
        Reply dropped = waiting.get(20, TimeUnit.SECONDS);
        assertEquals(502, dropped.status);
        assertEquals("WS disconnected", dropped.text());

        // About 3 s later the session connects to the second endpoint; the player's next
        // manifest refresh selects the stream there, and segments follow.
        assertEquals(200, get(port, "GET /" + token + "/index.mpd", "").status);
        Reply seg = get(port, "GET /" + token + "/seg-1.m4s", "");
        assertEquals(200, seg.status);
        assertTrue(relayB.requests.contains("/live/seg-1.m4s"));
        // The last endpoint that connected is saved without its query (TurboProxy.withoutQuery).
        assertEquals(relayB.url(), proxy.appContext.getSharedPreferences("selvevia_turbo_proxy", Context.MODE_PRIVATE)
                .getString("last_working_ws", null));
    }

    @Test
    public void findsTurboSourcesInPlayerUrls() {
        // Surrounding spaces are trimmed off a bare turbo URL.
        assertEquals("turbo://chan1", StreamUrls.findTurboSource(" turbo://chan1 "));
        // me_channel is decoded twice: %2520 becomes %20, then a space.
        assertEquals("turbo://chan one", StreamUrls.findTurboSource("https://h/p?x=1&me_channel=chan%2520one"));
        // A path segment after me_channel also names the channel.
        assertEquals("turbo://abc1", StreamUrls.findTurboSource("https://h/live/me_channel/abc1/x"));
        // A channel parameter whose value is a URL yields no turbo source.
        assertNull(StreamUrls.findTurboSource("https://h/?channel=https%3A%2F%2Fx"));
        assertTrue(StreamUrls.hasTurboSource("TURBO://x"));
        assertFalse(StreamUrls.hasTurboSource("  "));
        assertNull(StreamUrls.buildTurboUrl("abc", "foo"));
    }

    @Test
    public void dispatchPacketRoutesBySlotAndDropsShortPackets() {
        // A session for chan1 with no endpoints; a queue is registered at slot 5 by hand.
        KeepAliveSession session = new KeepAliveSession(null, "chan1", new String[0]);
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        session.queues.put(5, queue);
        TaggedAdapter adapter = new TaggedAdapter(20, session);
        byte[] routed = KeepAliveSession.frame(5, "Status=200&Content-Length=42");
        // Only the slot-5 frame reaches the queue; the 12-byte packet and the slot-6 frame, which
        // has no queue, leave nothing behind.
        adapter.dispatchPacket(routed);
        adapter.dispatchPacket(new byte[12]);
        adapter.dispatchPacket(KeepAliveSession.frame(6, "x"));
        assertSame(routed, queue.poll());
        assertNull(queue.poll());
        // Content-Length=42 inside the frame gives 42; a 5-byte array gives 0.
        assertEquals(42, TurboProxy.parseContentLength(routed));
        assertEquals(0, TurboProxy.parseContentLength(new byte[5]));
        // Once the session is closed, even a slot-5 frame is dropped.
        session.closed = true;
        adapter.dispatchPacket(KeepAliveSession.frame(5, "late"));
        assertNull(queue.poll());
    }

    /**
     * Each extra header line must end in CRLF; the empty line that follows ends the request.
     */
    private static Reply get(int port, String requestLine, String headers) throws IOException {
        return send(port, requestLine + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + headers + "\r\n");
    }

    // One request on a fresh socket; the proxy closes it after answering.
    private static Reply send(int port, String request) throws IOException {
        // Reads until the proxy closes the socket; the 30 s read timeout stops a test hanging when
        // it does not.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(30000);
            // ISO-8859-1 writes one byte per char, so the request goes out exactly as written.
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                all.write(buffer, 0, n);
            }
            return new Reply(all.toByteArray());
        }
    }

    /**
     * Header names are lowercased and values trimmed; the body stays raw bytes so binary segments
     * compare exactly.
     */
    private static final class Reply {
        final int status;
        final Map<String, String> headers = new HashMap<String, String>();
        final byte[] body;

        Reply(byte[] raw) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n\r\n");
            assertTrue("no HTTP answer", end > 0);
            String[] lines = text.substring(0, end).split("\r\n");
            // "HTTP/1.1 200 OK" split at spaces gives "200" at index 1.
            status = Integer.parseInt(lines[0].split(" ")[1]);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
            // end + 4 skips the CRLFCRLF that ends the headers.
            body = java.util.Arrays.copyOfRange(raw, end + 4, raw.length);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
