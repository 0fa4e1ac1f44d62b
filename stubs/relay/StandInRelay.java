// Stand-in for the turbo signal relay (a remote service the app reaches over websockets), so the turbo proxy can run against this machine.
package relay;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A loopback websocket server speaking the turbo wire format: a request frame is 12 reserved
 * bytes, a slot byte and the UTF-8 target; the answer is a header frame
 * "Status=..&Content-Length=N" and data frames of at most 64 KiB, each starting with the
 * request's first 13 bytes. "turbo://s" selects stream s on the connection and returns its
 * index.mpd; "/live/p?q" returns file p of the selected stream. Files are given with put.
 */
public final class StandInRelay extends WebSocketServer {
    public final List<String> handshakes = new CopyOnWriteArrayList<String>();
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public volatile boolean silent;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final CountDownLatch started = new CountDownLatch(1);

    private StandInRelay() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts a relay on a free loopback port and waits (at most 10 s) until it listens. */
    public static StandInRelay open() throws InterruptedException {
        StandInRelay relay = new StandInRelay();
        relay.start();
        if (!relay.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("relay did not start");
        }
        return relay;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/live";
    }

    public void put(String stream, String name, byte[] data) {
        this.files.put(stream + "/" + name, data);
    }

    /** Closes every open connection (the server keeps listening). */
    public void dropConnections() {
        for (WebSocket connection : getConnections()) {
            connection.closeConnection(1001, "dropped");
        }
    }

    @Override
    public void onStart() {
        this.started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        this.handshakes.add(handshake.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket connection, ByteBuffer message) {
        byte[] request = new byte[message.remaining()];
        message.get(request);
        if (request.length < 13) {
            return;
        }
        String target = new String(request, 13, request.length - 13, StandardCharsets.UTF_8);
        this.requests.add(target);
        if (this.silent) {
            return;
        }
        byte[] body = null;
        String stream = connection.getAttachment();
        if (target.regionMatches(true, 0, "turbo://", 0, 8)) {
            stream = target.substring(8);
            connection.setAttachment(stream);
            body = this.files.get(stream + "/index.mpd");
        } else if (target.startsWith("/live/") && stream != null && !target.contains("..")) {
            int query = target.indexOf('?');
            body = this.files.get(stream + "/" + target.substring(6, query < 0 ? target.length() : query));
        }
        int length = body == null ? 0 : body.length;
        connection.send(frame(request, ("Status=" + (body == null ? 404 : 200) + "&Content-Length=" + length).getBytes(StandardCharsets.US_ASCII), 0, -1));
        for (int offset = 0; offset < length; offset += 65536) {
            connection.send(frame(request, body, offset, Math.min(65536, length - offset)));
        }
    }

    // The request's first 13 bytes followed by count bytes of data from offset (all when count < 0).
    private static byte[] frame(byte[] request, byte[] data, int offset, int count) {
        int size = count < 0 ? data.length : count;
        byte[] frame = new byte[13 + size];
        System.arraycopy(request, 0, frame, 0, 13);
        System.arraycopy(data, offset, frame, 13, size);
        return frame;
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        // requests are binary; text is ignored
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        // nothing is kept per connection beyond its attachment
    }

    @Override
    public void onError(WebSocket connection, Exception error) {
        // a failing connection is closed by the library
    }
}
