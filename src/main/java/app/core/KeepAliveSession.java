package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The relay session of one turbo stream. TaskDispatcher 23 keeps a websocket to one of endpoints
 * open; fetch sends a request frame on it and collects the reply frames that
 * TaggedAdapter.dispatchPacket routes to the request's slot (byte 12). Frame layout: 12 reserved
 * bytes, the slot byte, then the payload (see the README's turbo wire format).
 */
public final class KeepAliveSession {
    private static final byte[] FAILED = new byte[0];
    private static final long WAIT_MS = 10000L;
    public final Context context;
    public final String sessionKey;
    public final String streamName;
    public final String[] endpoints;
    public volatile boolean closed;
    public volatile boolean keepAlive = true;
    public volatile ConnectionState connection;
    public final Object lock = new Object();
    public final HashSet<Integer> pending = new HashSet<Integer>();
    public final ConcurrentHashMap<Integer, LinkedBlockingQueue<byte[]>> queues = new ConcurrentHashMap<Integer, LinkedBlockingQueue<byte[]>>();
    private boolean connected;
    private volatile IOException failure;
    private Thread loop;
    private int lastSlot;

    public KeepAliveSession(Context context, String streamUrl, String[] endpoints) {
        this.context = context;
        this.sessionKey = streamUrl;
        this.streamName = streamUrl;
        this.endpoints = endpoints;
    }

    /** Starts the reconnect loop once; later calls do nothing. */
    public synchronized void start() {
        if (this.loop == null && !this.closed) {
            this.loop = new Thread(new TaskDispatcher(23, this), "turbo-ws-" + Integer.toHexString(this.sessionKey.hashCode()));
            this.loop.setDaemon(true);
            this.loop.start();
        }
    }

    public void close() {
        this.closed = true;
        ConnectionState current = this.connection;
        if (current != null) {
            current.close();
        }
        synchronized (this) {
            if (this.loop != null) {
                this.loop.interrupt();
            }
        }
        failPending(new IOException("WS closed"));
        setConnected(false);
    }

    public void setConnected(boolean value) {
        synchronized (this.lock) {
            this.connected = value;
            this.lock.notifyAll();
        }
    }

    /** Wakes every waiting fetch, which then throws error. */
    public void failPending(IOException error) {
        synchronized (this.lock) {
            this.failure = error;
            for (Integer slot : this.pending) {
                LinkedBlockingQueue<byte[]> queue = this.queues.get(slot);
                if (queue != null) {
                    queue.offer(FAILED);
                }
            }
        }
    }

    /** Sends a request on slot 0, which has no queue, so the relay's reply is dropped. */
    public void ping(String path) throws IOException {
        ConnectionState current = this.connection;
        if (current == null || !current.isOpen()) {
            throw new IOException("WS not connected");
        }
        current.send(frame(0, path));
    }

    /**
     * Requests path ("turbo://stream" for the manifest, "/live/..." for a segment) and returns the
     * body: a header frame "Status=..&Content-Length=N", then data frames up to N bytes.
     */
    public byte[] fetch(String path) throws IOException {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        int slot;
        ConnectionState current;
        synchronized (this.lock) {
            slot = nextSlot();
            this.pending.add(slot);
            this.queues.put(slot, queue);
        }
        try {
            synchronized (this.lock) {
                long deadline = System.currentTimeMillis() + WAIT_MS;
                while (!this.closed && !(this.connected && this.connection != null)) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new IOException("WS not connected");
                    }
                    try {
                        this.lock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("fetch interrupted");
                    }
                }
                if (this.closed) {
                    throw new IOException("WS closed");
                }
                current = this.connection;
                // a failure signalled before the request went out belongs to an earlier link
                queue.clear();
            }
            current.send(frame(slot, path));
            int length = TurboProxy.parseContentLength(next(queue, path));
            if (length <= 0) {
                throw new IOException("relay error for " + path);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream(length);
            while (body.size() < length) {
                byte[] data = next(queue, path);
                body.write(data, 13, data.length - 13);
            }
            return TurboProxy.trimToMediaStart(body.toByteArray());
        } finally {
            synchronized (this.lock) {
                this.pending.remove(slot);
                this.queues.remove(slot);
            }
        }
    }

    private byte[] next(LinkedBlockingQueue<byte[]> queue, String path) throws IOException {
        byte[] frame;
        try {
            frame = queue.poll(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("fetch interrupted");
        }
        if (frame == null) {
            throw new IOException("relay timeout for " + path);
        }
        if (frame == FAILED) {
            throw new IOException(this.failure.getMessage());
        }
        return frame;
    }

    // A free slot 1-255, round robin; called under lock.
    private int nextSlot() throws IOException {
        for (int i = 0; i < 255; i++) {
            this.lastSlot = this.lastSlot % 255 + 1;
            if (!this.queues.containsKey(this.lastSlot)) {
                return this.lastSlot;
            }
        }
        throw new IOException("too many relay requests");
    }

    static byte[] frame(int slot, String target) {
        byte[] payload = target.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[13 + payload.length];
        frame[12] = (byte) slot;
        System.arraycopy(payload, 0, frame, 13, payload.length);
        return frame;
    }
}
