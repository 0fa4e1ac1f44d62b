/*
 * Runs a loopback HTTP proxy that turns a "turbo" stream link into a local DASH manifest URL,
 * backed by a keep-alive session over WebSocket endpoints. toLocalUrl pulls a stream key from the
 * raw link, records any oid and custom ws endpoints found in it, starts the accept thread if
 * needed, assigns a stream id, and starts the session that getOrCreateSession builds. Concurrent
 * maps keyed by the stream key hold ids, oids, custom endpoints and sessions. releaseStream drops
 * one key's entries, and reset drops them all and stops the server. Static helpers rewrite
 * manifests, trim payloads to their XML or MP4 start, and pick values out of link and query text.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.selvevia.app.player.NativePlayerActivity;
import com.selvevia.app.player.TurboNativeBridge;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class TurboProxy
{
    /**
     * Shared instance, set lazily by getInstance. It is volatile so that the double-checked lock
     * publishes a fully built object.
     */
    public static volatile TurboProxy instance;
    public static final String[] relayHosts = new String[] {"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13", "203.0.113.14", "203.0.113.15", "203.0.113.16", "203.0.113.17", "203.0.113.18", "203.0.113.19", "203.0.113.20", "203.0.113.21", "203.0.113.22", "203.0.113.23", "203.0.113.24", "203.0.113.25", "203.0.113.26", "203.0.113.27", "203.0.113.28", "203.0.113.29", "203.0.113.30", "203.0.113.31", "203.0.113.32", "203.0.113.33", "203.0.113.34", "203.0.113.35", "203.0.113.36", "203.0.113.37", "203.0.113.38", "203.0.113.39", "203.0.113.40", "203.0.113.41", "203.0.113.42", "203.0.113.43"};
    /**
     * Set once in the static block. If building the custom TLS context throws anything, the
     * platform default factory is used instead.
     */
    public static final javax.net.ssl.SSLSocketFactory trustSocketFactory;
    public static final byte[] keyBytes;
    /**
     * Current accept server. ensureServerStarted replaces it when it is null, no longer running,
     * or its socket is closed, and reset sets it back to null.
     */
    public volatile HttpRequest server;
    /**
     * One half of a two-way mapping between stream id and stream key. toLocalUrl writes both
     * halves, and releaseStream and reset remove both.
     */
    public final ConcurrentHashMap<String, String> urlByStreamId = new ConcurrentHashMap<String, String>();
    public final ConcurrentHashMap<String, String> streamIdByUrl = new ConcurrentHashMap<String, String>();
    /**
     * One session per stream key. getOrCreateSession uses putIfAbsent, so callers that race on the
     * same key end up sharing one session.
     */
    public final ConcurrentHashMap<String, KeepAliveSession> sessions = new ConcurrentHashMap<String, KeepAliveSession>();
    /**
     * Extra ws endpoints parsed from the raw link by registerStream. An entry is stored only when
     * at least one endpoint was found.
     */
    public final ConcurrentHashMap<String, String[]> customEndpoints = new ConcurrentHashMap<String, String[]>();
    public final ConcurrentHashMap<String, String> oidByStream = new ConcurrentHashMap<String, String>();
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
    /**
     * Serialises creating and stopping the server, so only one HttpRequest is built even when
     * several threads see a stale server at once.
     */
    public final Object lock = new Object();
    /**
     * Port of the running server, or -1 when there is none. toLocalUrl reads it only after
     * ensureServerStarted has set it.
     */
    public volatile int port = -1;
    /**
     * The application context is kept rather than the activity itself, so the long-lived singleton
     * does not hold a reference to one activity.
     */
    public final Context appContext;

    static {
        javax.net.ssl.SSLSocketFactory factory;
        // Builds a TLS context whose only trust manager is TrustAllManager. Any failure here falls
        // through to the default factory.
        try {
            final javax.net.ssl.TrustManager[] trustManagers = new javax.net.ssl.TrustManager[] {new TrustAllManager()};
            final javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (final Throwable t) {
            factory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
        }
        trustSocketFactory = factory;
        keyBytes = "YOUR_KEY".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
    public TurboProxy(final NativePlayerActivity activity) {
        super();
        this.appContext = activity.getApplicationContext();
    }
    /**
     * Only the activity passed on the very first call is used. Later calls return the same
     * instance, whatever activity they pass.
     */
    public static TurboProxy getInstance(final NativePlayerActivity activity) {
        if (instance == null) {
            synchronized (TurboProxy.class) {
                if (instance == null) {
                    instance = new TurboProxy(activity);
                }
            }
        }
        return instance;
    }
    /**
     * If extractStreamUrl finds nothing, a raw value without "://" is used as the key directly.
     * For example, "abc123" matches no prefix, query key or path, so "abc123" itself becomes the
     * key.
     */
    public void releaseStream(final String rawUrl) {
        String streamUrl = extractStreamUrl(rawUrl);
        if (streamUrl == null || streamUrl.isEmpty()) {
            if (rawUrl != null && !rawUrl.contains("://")) {
                streamUrl = rawUrl;
            }
        }
        if (streamUrl == null || streamUrl.isEmpty()) {
            return;
        }
        // Each map entry is removed independently, so a key that was only partly registered is
        // still cleaned up. A session is closed only if one was stored for this key.
        this.customEndpoints.remove(streamUrl);
        this.oidByStream.remove(streamUrl);
        final String streamId = this.streamIdByUrl.remove(streamUrl);
        if (streamId != null) {
            this.urlByStreamId.remove(streamId);
        }
        final KeepAliveSession session = this.sessions.remove(streamUrl);
        if (session != null) {
            session.close();
        }
    }
    /**
     * The regexes match any attribute value that starts with PT, up to the closing quote. For
     * example, minBufferTime="PT1.5S" becomes "PT6.0S". A BaseURL is inserted only when the
     * document has neither form of BaseURL tag and "<Period" occurs after index 0.
     */
    public static byte[] patchManifest(final TurboProxy proxy, final byte[] raw, final String base) {
        String s = new String(raw, StandardCharsets.UTF_8);
        s = s.replaceAll("minBufferTime=\"PT[^\"]*\"", "minBufferTime=\"PT6.0S\"");
        s = s.replaceAll("suggestedPresentationDelay=\"PT[^\"]*\"", "suggestedPresentationDelay=\"PT10S\"");
        s = s.replaceAll("minimumUpdatePeriod=\"PT[^\"]*\"", "minimumUpdatePeriod=\"PT2S\"");
        if (!s.contains("<BaseURL>")) {
            if (!s.contains("<BaseURL ")) {
                final int idx = s.indexOf("<Period");
                if (idx > 0) {
                    s = s.substring(0, idx) + "  <BaseURL>" + base + "</BaseURL>\n  " + s.substring(idx);
                }
            }
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }
    /**
     * Returns an empty array for null or empty input, and returns src itself when no marker is
     * found. Markers are tried one at a time, so the first marker in the list that occurs anywhere
     * wins, even if a later marker occurs earlier in the data.
     */
    public static byte[] trimToMediaStart(final byte[] src) {
        if (src != null) {
            if (src.length != 0) {
                final byte[][] xmlMarkers = new byte[][] {"<?xml".getBytes(StandardCharsets.UTF_8), "<MPD".getBytes(StandardCharsets.UTF_8)};
                final int length = xmlMarkers.length;
                int idx;
                int i = 0;
                while (i < length) {
                    final byte[] marker = xmlMarkers[i];
                    idx = indexOfBytes(src, marker);
                    if (idx < 0) {
                        ++i;
                        continue;
                    }
                    // Copies from the marker to the end. For example, "XY<?xml ..." yields a copy
                    // starting at index 2.
                    final byte[] out = new byte[src.length - idx];
                    System.arraycopy(src, idx, out, 0, out.length);
                    return out;
                }
                // MP4 box types "ftyp", "styp", "moof", "moov"; the box starts 4 bytes earlier with its size
                final byte[][] boxMarkers = new byte[][] {{102, 116, 121, 112}, {115, 116, 121, 112}, {109, 111, 111, 102}, {109, 111, 111, 118}};
                final int length2 = boxMarkers.length;
                int j = 0;
                while (j < length2) {
                    final byte[] marker = boxMarkers[j];
                    idx = indexOfBytes(src, marker);
                    // A box type found before offset 4 leaves no room for its size field, so the
                    // next marker is tried. With "ftyp" at offset 8, the copy starts at offset 4.
                    if (idx < 4) {
                        ++j;
                        continue;
                    }
                    final byte[] out = new byte[src.length - (idx - 4)];
                    System.arraycopy(src, idx - 4, out, 0, out.length);
                    return out;
                }
                return src;
            }
        }
        return new byte[0];
    }
    /**
     * Naive left-to-right scan that returns the first match index, or -1. A needle longer than src
     * never enters the loop and gives -1, and an empty needle gives 0.
     */
    public static int indexOfBytes(final byte[] src, final byte[] needle) {
        int i = 0;
        while (i <= src.length - needle.length) {
            boolean matched = true;
            for (int j = 0; j < needle.length; ++j) {
                if (src[i + j] != needle[j]) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                return i;
            }
            ++i;
        }
        return -1;
    }
    /**
     * Returns 0 when no field holds "Content-Length=", when the value is not an integer, or when
     * queryData is null or shorter than 13 bytes, because the String constructor then throws and
     * the catch swallows it. For example, "...&Content-Length= 512" gives 512, since the value is
     * trimmed.
     */
    public static int parseContentLength(final byte[] queryData) {
        try {
            // The first 13 bytes are skipped before the '&'-separated fields
            final String body = new String(queryData, 13, Math.max(0, queryData.length - 13), StandardCharsets.UTF_8);
            final String[] parts = body.split("&");
            final int length = parts.length;
            int i = 0;
            while (i < length) {
                final String part = parts[i];
                final int off = part.indexOf("Content-Length=");
                if (off < 0) {
                    ++i;
                }
                else {
                    return Integer.parseInt(part.substring(off + 15).trim());
                }
            }
        }
        catch (final Throwable t) {}
        return 0;
    }
    public static String extractStreamUrl(final String rawUrl) {
        if (rawUrl != null && !rawUrl.trim().isEmpty()) {
            final String trimmed = rawUrl.trim();
            if (trimmed.toLowerCase(Locale.US).startsWith("turbo://")) {
                return trimmed.substring(8);
            }
            try {
                final Uri uri = Uri.parse(trimmed);
                final HashSet<String> params = new HashSet<String>();
                Collections.addAll(params, new String[] { "me_url", "me_channel", "channel", "stream", "stream_id", "source", "source_url" });
                for (final String name : uri.getQueryParameterNames()) {
                    if (name != null) {
                        final String key = name.trim().toLowerCase(Locale.US);
                        if (params.contains(key)) {
                            final String normalized = normalizeParam(uri.getQueryParameter(name), key);
                            if (normalized != null && !normalized.isEmpty()) {
                                return normalized;
                            }
                        }
                    }
                }
                final String path = uri.getPath();
                if (path != null) {
                    // Sixteen is the length of "/live/me_channel". For example, the path
                    // "/live/me_channel/abc/index" gives the token "abc".
                    final int liveIdx = path.toLowerCase(Locale.US).indexOf("/live/me_channel");
                    if (liveIdx >= 0) {
                        String token = path.substring(liveIdx + 16);
                        while (token.startsWith("/")) {
                            token = token.substring(1);
                        }
                        final int slash = token.indexOf('/');
                        final String val = normalizeParam((slash >= 0) ? token.substring(0, slash) : token, "me_channel");
                        if (val != null && !val.isEmpty()) {
                            return val;
                        }
                    }
                }
            }
            catch (final Throwable ex) {}
            // The text scan also covers inputs whose keys Uri could not read. Keys are found in
            // lowercase text, but the value keeps its original case. "me_channel=" is tried before
            // "channel=", because "channel=" also matches inside it.
            final String lower = trimmed.toLowerCase(Locale.US);
            final String[] keys = {"me_url=", "me_channel=", "channel=", "stream=", "stream_id=", "source_url=", "source="};
            for (int keyCount = keys.length, j = 0; j < keyCount; ++j) {
                final String keyPrefix = keys[j];
                final int keyIndex = lower.indexOf(keyPrefix);
                if (keyIndex >= 0) {
                    String value = trimmed.substring(keyIndex + keyPrefix.length());
                    final int amp = value.indexOf('&');
                    if (amp >= 0) {
                        value = value.substring(0, amp);
                    }
                    // The key passed on is the prefix without its trailing '=', which matches the
                    // names normalizeParam accepts.
                    final String normalized = normalizeParam(value, keyPrefix.substring(0, keyPrefix.length() - 1));
                    if (normalized != null && !normalized.isEmpty()) {
                        return normalized;
                    }
                }
            }
        }
        return null;
    }
    public static String normalizeParam(String raw, final String key) {
        if (raw == null) {
            return null;
        }
        raw = raw.trim();
        if (raw.isEmpty()) {
            return null;
        }
        int guard = 0;
        while (guard < 3) {
            try {
                final String decoded = URLDecoder.decode(raw, StandardCharsets.UTF_8.name()).trim();
                if (decoded.equals(raw)) {
                    break;
                }
                raw = decoded;
            }
            catch (final Throwable ignored) {
                break;
            }
            ++guard;
        }
        if (raw.toLowerCase(Locale.US).startsWith("turbo://")) {
            return raw.substring(8);
        }
        final String lower = raw.toLowerCase(Locale.US);
        if (lower.startsWith("ws://") || lower.startsWith("wss://") || lower.startsWith("http://") || lower.startsWith("https://")) {
            return null;
        }
        if ("me_url".equals(key) || "me_channel".equals(key) || "channel".equals(key) || "stream".equals(key) || "stream_id".equals(key) || "source".equals(key) || "source_url".equals(key)) {
            return raw;
        }
        return null;
    }
    /**
     * Trims the value and accepts only ws or wss schemes. Any value containing the listed host and
     * port is refused with null.
     */
    public static String normalizeWsUrl(final String raw) {
        if (raw == null) {
            return null;
        }
        final String value = raw.trim();
        if (value.isEmpty()) {
            return null;
        }
        final String lower = value.toLowerCase(Locale.US);
        if (lower.contains("203.0.113.42:60500")) {
            return null;
        }
        if (!lower.startsWith("ws://")) {
            if (!lower.startsWith("wss://")) {
                return null;
            }
        }
        return value;
    }
    public static String applyOid(final String rawUrl, final String oidValue) {
        if (rawUrl == null) {
            return null;
        }
        if (rawUrl.trim().isEmpty()) {
            return null;
        }
        if (oidValue.trim().isEmpty()) {
            return rawUrl;
        }
        final String url = rawUrl.trim();
        final String lower = url.toLowerCase(Locale.US);
        final int oidIndex = lower.indexOf("oid=");
        if (oidIndex >= 0) {
            final int valueStart = oidIndex + 4;
            final int amp = lower.indexOf('&', valueStart);
            if (amp < 0) {
                return url.substring(0, valueStart) + oidValue.trim();
            }
            return url.substring(0, valueStart) + oidValue.trim() + url.substring(amp);
        }
        else {
            final StringBuilder builder = DescriptorUtils.newBuilder(url);
            final String separator = url.contains("?") ? "&" : "?";
            return builder.append(separator).append("oid=").append(oidValue.trim()).toString();
        }
    }
    /**
     * A blank oid is replaced by the fixed default oid. Without an override, the result is 43
     * relay URLs, then four named hosts on port 60000, then the same four without a port: 51
     * entries in insertion order. The LinkedHashSet drops any duplicates.
     */
    public static String[] buildWsUrls(final String oidInput) {
        String oid = oidInput.trim();
        if (oid.isEmpty()) {
            oid = "YOUR_SIGNAL_OID";
        }
        else {
            oid = oid.trim();
        }
        // The system property turbo.relay.ws (a ws URL on this machine, set by tests) replaces the fixed relays
        final String relayOverride = System.getProperty("turbo.relay.ws");
        if (relayOverride != null && !relayOverride.trim().isEmpty()) {
            return new String[] {applyOid(relayOverride, oid)};
        }
        final LinkedHashSet<String> urls = new LinkedHashSet<String>();
        final String[] relayHosts = TurboProxy.relayHosts;
        for (int length = relayHosts.length, i = 0; i < length; ++i) {
            final String host = relayHosts[i];
            urls.add("wss://" + host + ":60000/live?oid=" + oid);
        }
        urls.add("wss://opensignal.swarmcloud.org:60000/live?oid=" + oid);
        urls.add("wss://signalcloud.swarmcloud.org:60000/live?oid=" + oid);
        urls.add("wss://signal.swarmcloud.org:60000/live?oid=" + oid);
        urls.add("wss://gz.swarmcloud.net:60000/live?oid=" + oid);
        urls.add("wss://opensignal.swarmcloud.org/live?oid=" + oid);
        urls.add("wss://signalcloud.swarmcloud.org/live?oid=" + oid);
        urls.add("wss://signal.swarmcloud.org/live?oid=" + oid);
        urls.add("wss://gz.swarmcloud.net/live?oid=" + oid);
        return urls.toArray(new String[0]);
    }
    // The endpoint without its query, e.g. "wss://h:60000/live" (saved as last_working_ws; applyOid re-adds the oid)
    public static String withoutQuery(final String wsUrl) {
        try {
            final java.net.URI uri = new java.net.URI(wsUrl.trim());
            if (uri.getScheme() == null || uri.getHost() == null) {
                return null;
            }
            return uri.getScheme() + "://" + uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath());
        }
        catch (final Throwable t) {
            return null;
        }
    }
    public static void addEndpoint(final LinkedHashSet<String> out, final String candidate) {
        if (candidate == null) {
            return;
        }
        String value = candidate.trim();
        if (value.isEmpty()) {
            return;
        }
        int guard = 0;
        while (guard < 3) {
            try {
                final String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8.name()).trim();
                if (decoded.equals(value)) {
                    break;
                }
                value = decoded;
            }
            catch (final Throwable ignored) {
                break;
            }
            ++guard;
        }
        final String lower = value.toLowerCase(Locale.US);
        if (lower.startsWith("ws://") || lower.startsWith("wss://")) {
            final String normalized = normalizeWsUrl(value);
            if (normalized != null && !normalized.isEmpty()) {
                out.add(normalized);
            }
        }
    }
    /**
     * Shortens values to their first 32 characters for log lines, and gives "" for null.
     */
    public static String truncateForLog(final String value) {
        if (value == null) {
            return "";
        }
        if (value.length() <= 32) {
            return value;
        }
        return value.substring(0, 32);
    }
    /**
     * Closes every session and clears the maps first. Then, under the lock, it clears the server's
     * running flag before closing its socket. Setting port back to -1 and server to null makes the
     * next ensureServerStarted build a new server.
     */
    public final void reset() {
        for (final KeepAliveSession session : this.sessions.values()) {
            session.close();
        }
        this.sessions.clear();
        this.urlByStreamId.clear();
        this.streamIdByUrl.clear();
        this.customEndpoints.clear();
        this.oidByStream.clear();
        synchronized (this.lock) {
            final HttpRequest server = this.server;
            if (server != null) {
                server.running.set(false);
                try {
                    server.serverSocket.close();
                }
                catch (final Throwable ex) {}
            }
            this.server = null;
            this.port = -1;
        }
    }
    public final String toLocalUrl(final String rawUrl) throws IOException {
        final String streamUrl = extractStreamUrl(rawUrl);
        if (streamUrl == null || streamUrl.isEmpty()) {
            throw new IOException(DescriptorUtils.concat("Invalid turbo url: ", rawUrl));
        }
        if (!TurboNativeBridge.isSafeStreamUrl(streamUrl)) {
            throw new IOException("Unsafe turbo stream blocked");
        }
        // Must run before getOrCreateSession, because a new session's endpoint list is built from
        // the stored oid and custom endpoints. Once a session exists for the key, later
        // registrations do not change its endpoints.
        this.registerStream(streamUrl, rawUrl);
        // Started before the port is read below, so the returned URL never carries -1 unless
        // startup failed by throwing.
        this.ensureServerStarted();
        final String streamId = this.streamIdByUrl.computeIfAbsent(streamUrl, new IdGenerator());
        this.urlByStreamId.put(streamId, streamUrl);
        final KeepAliveSession session = this.getOrCreateSession(streamUrl);
        session.start();
        return "http://127.0.0.1:" + this.port + "/" + streamId + "/index.mpd";
    }
    public final void registerStream(final String streamUrl, final String rawInput) {
        String oidValue = null;
        findOid: {
            if (rawInput != null) {
                if (!rawInput.trim().isEmpty()) {
                    try {
                        final Uri uri = Uri.parse(rawInput.trim());
                        for (final String name : uri.getQueryParameterNames()) {
                            if (name != null) {
                                if ("oid".equalsIgnoreCase(name)) {
                                    final String value = uri.getQueryParameter(name);
                                    if (value == null || value.trim().isEmpty()) {
                                        continue;
                                    }
                                    oidValue = value.trim();
                                    // Leaves the labelled block, which skips the text scan below.
                                    break findOid;
                                }
                                else {
                                    continue;
                                }
                            }
                        }
                    }
                    catch (final Throwable t) {}
                    // Fall back to scanning the raw text for "oid="
                    String token = rawInput;
                    final String lower = token.toLowerCase(Locale.US);
                    final int oidIndex = lower.indexOf("oid=");
                    if (oidIndex >= 0) {
                        token = token.substring(oidIndex + 4);
                        final int amp = token.indexOf('&');
                        if (amp >= 0) {
                            token = token.substring(0, amp);
                        }
                        final int pipe = token.indexOf('|');
                        if (pipe >= 0) {
                            token = token.substring(0, pipe);
                        }
                        final int comma = token.indexOf(',');
                        if (comma >= 0) {
                            token = token.substring(0, comma);
                        }
                        try {
                            // Decodes only once here, unlike normalizeParam and addEndpoint. A
                            // decode failure keeps the undecoded token.
                            token = URLDecoder.decode(token, StandardCharsets.UTF_8.name()).trim();
                        }
                        catch (final Throwable ex) {}
                        if (!token.isEmpty()) {
                            oidValue = token;
                        }
                    }
                }
            }
        }
        if (oidValue != null && !oidValue.isEmpty()) {
            this.oidByStream.put(streamUrl, oidValue);
            Log.i("TurboProxy", "Using dynamic WS oid for " + truncateForLog(streamUrl));
        }
        String[] customEndpointArray;
        // Collects endpoints from three sources: the whole input if it is itself a ws URL, the
        // named parameters, and every '&', '|' or ',' field after its first '='. Duplicates found
        // by more than one route are kept once.
        if (rawInput != null && !rawInput.trim().isEmpty()) {
            final LinkedHashSet<String> endpoints = new LinkedHashSet<String>();
            addEndpoint(endpoints, rawInput.trim());
            try {
                final Uri uri = Uri.parse(rawInput.trim());
                final HashSet<String> names = new HashSet<String>();
                Collections.addAll(names, new String[] { "ws", "wss", "ws_url", "wss_url", "socket", "socket_url", "websocket", "websocket_url", "endpoint" });
                for (final String name : uri.getQueryParameterNames()) {
                    if (name != null && names.contains(name.trim().toLowerCase(Locale.US))) {
                        addEndpoint(endpoints, uri.getQueryParameter(name));
                    }
                }
            }
            catch (final Throwable ignored) {}
            String query = rawInput;
            final int q = query.indexOf('?');
            if (q >= 0) {
                query = query.substring(q + 1);
            }
            // For a part such as "oid=1", the value "1" is not ws or wss, so addEndpoint ignores
            // it.
            for (final String part : query.split("[&|,]")) {
                String value = part;
                final int eq = value.indexOf('=');
                if (eq >= 0) {
                    value = value.substring(eq + 1);
                }
                addEndpoint(endpoints, value);
            }
            customEndpointArray = endpoints.toArray(new String[0]);
        }
        else {
            customEndpointArray = new String[0];
        }
        if (customEndpointArray.length > 0) {
            this.customEndpoints.put(streamUrl, customEndpointArray);
            Log.i("TurboProxy", "Using custom WS endpoint for " + truncateForLog(streamUrl));
        }
    }
    /**
     * Checks again inside the lock, so threads that race here build only one server. The port is
     * taken from the new server's socket. The accept thread is a daemon thread, so it does not
     * keep the process alive on its own.
     */
    public final void ensureServerStarted() throws IOException {
        if (this.server == null || !this.server.running.get() || this.server.serverSocket.isClosed()) {
            synchronized (this.lock) {
                if (this.server == null || !this.server.running.get() || this.server.serverSocket.isClosed()) {
                    this.server = new HttpRequest(this);
                    final Thread thread = new Thread(new TaskDispatcher(22, this.server), "turbo-http-accept");
                    thread.setDaemon(true);
                    thread.start();
                    this.port = this.server.serverSocket.getLocalPort();
                    Log.i("TurboProxy", "Local proxy started on 127.0.0.1:" + this.port);
                }
            }
        }
    }
    // Endpoint order: last working endpoint, then custom endpoints, then the shuffled defaults
    public final KeepAliveSession getOrCreateSession(final String streamUrl) {
        // An existing session is returned as is, without rebuilding its endpoints.
        final Context context = this.appContext;
        final ConcurrentHashMap<String, KeepAliveSession> sessions = this.sessions;
        final KeepAliveSession existing = sessions.get(streamUrl);
        if (existing != null) {
            return existing;
        }
        final LinkedHashSet<String> orderedEndpoints = new LinkedHashSet<String>();
        final String streamOid = this.oidByStream.get(streamUrl);
        // The stored oid is used when present; otherwise the fixed default oid is used, the same
        // one buildWsUrls uses.
        final String effectiveOid = (streamOid == null || streamOid.isEmpty()) ? "YOUR_SIGNAL_OID" : streamOid;
        String last = null;
        try {
            final SharedPreferences prefs = context.getSharedPreferences("selvevia_turbo_proxy", Context.MODE_PRIVATE);
            last = prefs.getString("last_working_ws", null);
        }
        catch (final Throwable ex) {}
        final String normalizedLast = applyOid(last, effectiveOid);
        if (normalizedLast != null && !normalizedLast.isEmpty()) {
            orderedEndpoints.add(normalizedLast);
        }
        final String[] customs = this.customEndpoints.get(streamUrl);
        if (customs != null) {
            for (final String custom : customs) {
                // Custom endpoints pass through normalizeWsUrl again and then get the effective
                // oid, which replaces any oid they already carried.
                final String normalizedCustom = applyOid(normalizeWsUrl(custom), effectiveOid);
                if (normalizedCustom == null || normalizedCustom.isEmpty()) {
                    continue;
                }
                orderedEndpoints.add(normalizedCustom);
            }
        }
        final ArrayList<String> shuffled = new ArrayList<String>();
        for (final String candidate : buildWsUrls(effectiveOid)) {
            final String normalizedCandidate = normalizeWsUrl(candidate);
            if (normalizedCandidate == null || normalizedCandidate.isEmpty()) {
                continue;
            }
            shuffled.add(normalizedCandidate);
        }
        // The defaults are shuffled each time a session is created. The LinkedHashSet keeps the
        // earlier position of any duplicate, so a default equal to the last working endpoint stays
        // first.
        Collections.shuffle(shuffled);
        orderedEndpoints.addAll(shuffled);
        final String[] endpoints = orderedEndpoints.toArray(new String[0]);
        final KeepAliveSession created = new KeepAliveSession(context, streamUrl, endpoints);
        // If another thread stored a session first, that one is returned and the object built here
        // is discarded.
        final KeepAliveSession previous = sessions.putIfAbsent(streamUrl, created);
        return (previous != null) ? previous : created;
    }

}
