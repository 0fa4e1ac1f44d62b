/*
 * Tests the app channel's entertainmentFetch method against a local HTTPS server whose certificate
 * is signed by a test CA. writeHostsAndCertificates runs once before any test: it points
 * stream-one.example at loopback, generates the CA and server keys with keytool, writes the CA
 * into the trust store the fork was started with, and builds the JDK TLS context that every Server
 * then shares through serverContext. Each Server thread answers one connection with a gzip body
 * and records the request head, so a test can compare both the channel reply and what the app
 * sent. decodeBody is also called directly on deflate, gzip, plain and empty input.
 */
package com.selvevia.app;

import static com.selvevia.app.ChannelHarness.await;
import static com.selvevia.app.ChannelHarness.call;
import static com.selvevia.app.ChannelHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvevia.app.ChannelHarness.Answer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * entertainmentFetch. A local HTTPS server stands in for stream-one.example: its own surefire
 * execution starts the fork with jdk.net.hosts.file and javax.net.ssl.trustStore* set; this class writes
 * those files (hosts, test CA) before the first request.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentFetchTest {
    /**
     * Set once in the class setup; each Server takes its socket factory from it, so no Server can
     * be made before that setup has run.
     */
    private static SSLContext serverContext;
    /**
     * Parent directory of the trust store; keytool runs here, so every generated store, request
     * and certificate file lands beside the trust store.
     */
    private static Path dir;
    /**
     * Used for every store keytool creates and for loading server.p12, so all stores share the
     * trust store's password.
     */
    private static String password;

    @BeforeClass
    public static void writeHostsAndCertificates() throws Exception {
        // This class only writes the files these two properties name; the properties themselves
        // must already be on the fork's command line, which the assertions below check.
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        String hosts = System.getProperty("jdk.net.hosts.file");
        assertNotNull("javax.net.ssl.trustStore is set at fork start", trustStore);
        assertNotNull("jdk.net.hosts.file is set at fork start", hosts);
        password = System.getProperty("javax.net.ssl.trustStorePassword");
        Path trust = Path.of(trustStore).toAbsolutePath();
        dir = Files.createDirectories(trust.getParent());
        // With jdk.net.hosts.file set, the JDK resolves names from this file alone, so localhost
        // needs its own line next to the host the app is allowed to fetch from.
        Files.writeString(Path.of(hosts), "127.0.0.1 localhost\n127.0.0.1 stream-one.example\n");
        // Files from an earlier run are removed first, since keytool -genkeypair fails when the
        // alias already exists in a store.
        for (String name : new String[] {"ca.p12", "server.p12", "server.csr", "server.crt", "ca.crt"}) {
            Files.deleteIfExists(dir.resolve(name));
        }
        Files.deleteIfExists(trust);
        // Appended to both -genkeypair commands: P-256 EC keys valid for two days.
        String ec = " -keyalg EC -groupname secp256r1 -validity 2";
        // The bc:c extension marks this self-signed certificate as a CA, so it may sign the server
        // certificate.
        keytool("-genkeypair -alias ca -dname CN=TestCA -ext bc:c -keystore ca.p12" + ec);
        keytool("-genkeypair -alias server -dname CN=stream-one.example -keystore server.p12" + ec);
        keytool("-certreq -alias server -keystore server.p12 -file server.csr");
        // The SAN entry for stream-one.example is what lets the app's hostname check pass for that
        // host.
        keytool("-gencert -alias ca -keystore ca.p12 -validity 2 -ext SAN=dns:stream-one.example"
                + " -infile server.csr -outfile server.crt");
        keytool("-exportcert -alias ca -keystore ca.p12 -file ca.crt");
        // The CA must be in server.p12 before the signed certificate is imported, so keytool can
        // build the chain that replaces the self-signed server entry.
        keytool("-importcert -noprompt -alias ca -keystore server.p12 -file ca.crt");
        keytool("-importcert -alias server -keystore server.p12 -file server.crt");
        // The trust store holds only the CA; because keytool runs in the trust store's own
        // directory, its file name is enough here.
        keytool("-importcert -noprompt -alias ca -storetype PKCS12 -keystore " + trust.getFileName() + " -file ca.crt");

        // The JDK's own TLS serves, the app side runs with Conscrypt first. The JDK's TLS tables fail to
        // initialise while Conscrypt is the first provider, so they are set up here with it out of the way.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keys.load(in, password.toCharArray());
        }
        // SunJSSE is named so the JDK provider is used rather than whichever provider is first.
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password.toCharArray());
        serverContext = SSLContext.getInstance("TLS", "SunJSSE");
        // No trust managers are given, since the server asks for no client certificate.
        serverContext.init(factory.getKeyManagers(), null, null);
        // Making one engine here makes the context finish its setup while Conscrypt is still out
        // of the provider list.
        serverContext.createSSLEngine();
        // Put back at position 1 only if it was registered, so the app side keeps the provider
        // order it had.
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    /** Runs the JDK's keytool in the certificate directory, with the store password. */
    private static void keytool(String args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        // Arguments are split on single spaces, so no argument may contain a space; every command
        // gets the shared password.
        command.addAll(List.of((args + " -storepass " + password).split(" ")));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a full pipe cannot stall the
        // process, and it goes into the failure message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("keytool " + args + " timed out", process.waitFor(60, TimeUnit.SECONDS));
        assertEquals("keytool " + args + ": " + output, 0, process.exitValue());
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // Closing the gzip stream in the try writes the trailer before the bytes are taken.
        try (OutputStream out = new GZIPOutputStream(gzip)) {
            out.write(data);
        }
        return gzip.toByteArray();
    }

    /** Answers one request with a gzip body, on loopback, for at most 10 s. */
    private static final class Server extends Thread {
        final SSLServerSocket socket;
        final byte[] gzipBody;
        /**
         * Written on the server thread and read by the test after join, hence volatile; it stays
         * null if the client closed before a full head arrived.
         */
        volatile String requestHead;

        Server(String body) throws IOException {
            socket = (SSLServerSocket) serverContext.getServerSocketFactory()
                    .createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            // accept gives up after 10 s; the timeout is an IOException, so the thread then ends
            // without a reply.
            socket.setSoTimeout(10_000);
            gzipBody = gzip(body.getBytes(StandardCharsets.UTF_8));
            // A daemon thread, so a server still waiting in accept does not keep the JVM alive.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(10_000);
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // Reads one byte at a time up to the blank line that ends the headers, so nothing
                // past the head is consumed; end of stream returns without a reply.
                while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        return;
                    }
                    head.write(b);
                }
                requestHead = head.toString(StandardCharsets.ISO_8859_1);
                OutputStream out = client.getOutputStream();
                // The test expects 203 in the channel reply, which shows the status comes from the
                // response; Content-Length is the compressed size.
                out.write(("HTTP/1.1 203 Non-Authoritative Information\r\nContent-Type: application/json\r\n"
                        + "Content-Encoding: gzip\r\nContent-Length: " + gzipBody.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(gzipBody);
                out.flush();
            } catch (IOException ignored) {
                // the test sees the missing reply
            } finally {
                // The listening socket closes after one exchange, so each Server answers at most
                // one request.
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // closing only
                }
            }
        }
    }

    @Test
    public void fetchFromAnAllowedHostAnswersStatusAndDecodedBody() throws Exception {
        MainActivity activity = start();
        Server server = new Server("{\"rows\":[1,2]}");
        String url = "https://stream-one.example:" + server.socket.getLocalPort() + "/api/rows?page=1";
        // The URL is padded with spaces, and the success below shows the app trims it before use.
        Answer answer = await(call(activity, "entertainmentFetch", Map.of("url", " " + url + " ")));
        // The body in the reply is the decoded JSON text, not the gzip bytes the server sent.
        assertEquals(new Answer("success", Map.of("statusCode", 203, "body", "{\"rows\":[1,2]}"), null), answer);
        // join waits for run to finish, so requestHead has been written before it is read.
        server.join(5_000);
        // Lower-cased because header names are case-insensitive and the app may send any case.
        String head = server.requestHead.toLowerCase(Locale.ROOT);
        assertTrue(head, head.startsWith("get /api/rows?page=1 http/1.1\r\n"));
        assertTrue(head, head.contains("\r\naccept-encoding: gzip\r\n"));
        assertTrue(head, head.contains("\r\npackagename: org.example.viewer\r\n"));
    }

    @Test
    public void blankUntrustedOrUnreachableUrlsAreRefused() throws Exception {
        MainActivity activity = start();
        // Blank and missing url are refused on the calling thread, so only() works without await.
        assertEquals(new Answer("error", "bad_args", "url is required"),
                call(activity, "entertainmentFetch", Map.of("url", "  ")).only());
        assertEquals(new Answer("error", "bad_args", "url is required"),
                call(activity, "entertainmentFetch", null).only());
        // Both a plain http URL and an https URL on another host get the same untrusted-host
        // error.
        for (String url : new String[] {"http://stream-one.example/api", "https://other.example/api"}) {
            assertEquals(new Answer("error", "entertainment_error", "Untrusted entertainment host"),
                    await(call(activity, "entertainmentFetch", Map.of("url", url))));
        }
        int port;
        // A socket is bound and closed at once to get a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        Answer unreachable = await(call(activity, "entertainmentFetch",
                Map.of("url", "https://stream-one.example:" + port + "/api")));
        // Only the error code is fixed; the message comes from the connection failure, so the test
        // only checks that one is present.
        assertEquals("entertainment_error", unreachable.value());
        assertNotNull(unreachable.message());
    }

    @Test
    public void decodeBodyHandlesDeflateGzipMagicAndCorruptInput() throws IOException {
        // Multi-byte text shows that decoded bytes are read as UTF-8.
        byte[] text = "säl ✓".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        try (OutputStream out = new DeflaterOutputStream(zlib)) {
            out.write(text);
        }
        // DeflaterOutputStream writes zlib-wrapped data, which the deflate branch must accept.
        assertEquals("säl ✓", MainActivity.decodeBody("deflate", zlib.toByteArray()));
        // With no encoding named, gzip data is still recognised by its leading magic bytes.
        assertEquals("säl ✓", MainActivity.decodeBody("", gzip(text)));
        // A gzip header on data without the gzip magic returns the bytes as plain text instead of
        // failing.
        assertEquals("plain", MainActivity.decodeBody("gzip", "plain".getBytes(StandardCharsets.UTF_8)));
        // Empty input gives an empty string for a gzip header.
        assertEquals("", MainActivity.decodeBody("gzip", new byte[0]));
    }
}
