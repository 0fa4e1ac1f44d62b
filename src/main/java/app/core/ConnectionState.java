package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * One websocket link to a relay endpoint (ws:// or wss:// with trust-all TLS), on top of
 * Java-WebSocket's client. Binary messages are queued by the library's reader thread and handed to
 * the session by readLoop; text messages are ignored and pings are answered by the library.
 */
public final class ConnectionState {
    // Queued after the last message when the link ends.
    private static final byte[] END = new byte[0];
    public final String url;
    private final LinkedBlockingQueue<byte[]> inbox = new LinkedBlockingQueue<byte[]>();
    private final Link client;

    public ConnectionState(String wsUrl) {
        this.url = wsUrl;
        this.client = new Link(URI.create(wsUrl), this.inbox);
        this.client.setDaemon(true);
    }

    /**
     * Opens the TCP (TLS for wss) connection and does the upgrade; throws unless it succeeds
     * within 10 s.
     */
    public void connect() throws IOException {
        if (this.url.regionMatches(true, 0, "wss:", 0, 4)) {
            this.client.setSocketFactory(TurboProxy.trustSocketFactory);
        }
        boolean open;
        try {
            open = this.client.connectBlocking(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            close();
            throw new InterruptedIOException("connect interrupted: " + this.url);
        }
        if (!open) {
            close();
            throw new IOException("WebSocket connect failed: " + this.url);
        }
    }

    /**
     * Hands every binary message to adapter.dispatchPacket until the link closes.
     */
    public void readLoop(TaggedAdapter adapter) throws IOException {
        while (true) {
            byte[] message;
            try {
                message = this.inbox.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("read interrupted");
            }
            if (message == END) {
                return;
            }
            adapter.dispatchPacket(message);
        }
    }

    public synchronized void send(byte[] frame) throws IOException {
        try {
            this.client.send(frame);
        } catch (RuntimeException e) {
            throw new IOException("WS send failed", e);
        }
    }

    public boolean isOpen() {
        return this.client.isOpen();
    }

    public void close() {
        try {
            this.client.close();
        } catch (Throwable ignored) {
        }
        this.inbox.offer(END);
    }

    private static final class Link extends WebSocketClient {
        private final LinkedBlockingQueue<byte[]> inbox;

        Link(URI uri, LinkedBlockingQueue<byte[]> inbox) {
            super(uri);
            this.inbox = inbox;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // connectBlocking reports the open link
        }

        @Override
        public void onMessage(String text) {
            // the relay's replies are binary; text is ignored
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] message = new byte[bytes.remaining()];
            bytes.get(message);
            this.inbox.offer(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            this.inbox.offer(END);
        }

        @Override
        public void onError(Exception e) {
            // onClose follows every error that ends the link
        }

        @Override
        protected void onSetSSLParameters(SSLParameters parameters) {
            // No host name check: relays are reached by IP and trusted like their certificates.
        }
    }
}
