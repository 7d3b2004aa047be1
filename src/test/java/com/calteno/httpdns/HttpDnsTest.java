/*
 * Checks that hosts resolve through an HTTP DNS answerer running on loopback, are then served from
 * the app's cache, and fall back to the system resolver once the answerer keeps failing. setUp
 * starts the answerer, which replaces the JVM-wide default ProxySelector and HttpsURLConnection
 * socket factory; tearDown puts both back and closes the listening socket. The answerer's threads
 * share records, asked and failing with the test thread, hence the concurrent map, atomic counter
 * and volatile flag. Each tunnel is read as a CONNECT request, switched to TLS as server, and then
 * answers one request after another until the app closes it.
 */
package com.calteno.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.image.network.OkHttpDns;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * With HTTP DNS switched on by the server's config ("httpdns_config"), the app resolves its
 * hosts through the HTTP DNS service: the image loader's resolver gets the address the service
 * gives, from the cache on later lookups, and once the service keeps failing the app degrades to
 * the system resolver. The service is an answerer the test runs on loopback; the app's fixed
 * service address reaches it through the device's network proxy setting, over TLS with a
 * certificate the device trusts (the JDK's TLS: Robolectric's Conscrypt cannot start it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpDnsTest {

    /**
     * The only host the proxy selector diverts; the certificate is issued to it, and CONNECT lines
     * for any other target are dropped.
     */
    private static final String DNS_HOST = "httpdns.alicdn.com";
    /** Resolvable by the system resolver too (to 127.0.0.1), so the degrade shows. */
    private static final String HOST = "localhost";
    /**
     * Has no record, so the answerer's reply for it never carries an address; the degrade step
     * looks it up to keep the service being asked.
     */
    private static final String OTHER = "img.news.example";

    private AppDriver driver;
    private final Map<String, String> records = new ConcurrentHashMap<>();
    /**
     * Counts requests answered, one per request line, whether they succeed or fail.
     */
    private final AtomicInteger asked = new AtomicInteger();
    private volatile boolean failing;
    /**
     * Assigned only once startAnswerer gets as far as creating the socket; tearDown restores the
     * proxy and TLS defaults only when it is set.
     */
    private ServerSocket answerer;
    private ProxySelector systemProxy;
    private SSLSocketFactory systemTls;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // a normal permission: the system grants it at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // the key the app checks the server's signed config with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        startAnswerer();
    }

    @After
    public void tearDown() throws IOException {
        if (answerer != null) {
            ProxySelector.setDefault(systemProxy);
            HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
            answerer.close();
        }
        driver.stop();
    }

    @Test
    public void hostsResolveThroughHttpDnsWithCacheAndDegrade() throws Exception {
        records.put(HOST, "10.20.30.40");
        // Published key by key under httpdns_config before the user logs in; the ttl of 600
        // matches the one the answerer puts in its replies.
        Map<String, Object> config = Map.of("isDnsOpen", "1", "isPreloadEnable", "1", "ttl", 600,
                "preloadLength", 2, "badHostLimit", 3, "serviceErrorLimit", 2, "retryTime", 300,
                "hosts", Arrays.asList(HOST, OTHER), "probeHost", Collections.singletonList(HOST));
        for (Map.Entry<String, Object> e : config.entrySet()) {
            AguaServices.publish("httpdns_config", e.getKey(), e.getValue());
        }
        LwpServer.addUser("13600000082", "secret82", "Ned");
        assertNotNull("not logged in", driver.logInToHome("13600000082", "secret82"));

        OkHttpDns resolver = new OkHttpDns();
        assertTrue("the HTTP DNS answer was not used",
                driver.idleUntil(() -> "10.20.30.40".equals(first(resolver, HOST))));
        // Snapshot of the request count, so the cache check below can show that no further
        // requests were made.
        int afterFirst = asked.get();
        assertTrue(afterFirst >= 1);
        // answered from the cache: the service is not asked again
        for (int i = 0; i < 5; i++) {
            assertEquals("10.20.30.40", first(resolver, HOST));
        }
        assertEquals(afterFirst, asked.get());

        // the service fails; lookups of an uncached host ask it and fail until the app degrades
        failing = true;
        assertTrue("the app did not degrade to the system resolver", driver.idleUntil(() -> {
            first(resolver, OTHER);
            return "127.0.0.1".equals(first(resolver, HOST));
        }));
        // Failed requests are counted too, since serve counts each request before respond picks
        // the status.
        assertTrue(asked.get() > afterFirst);
    }

    private static String first(OkHttpDns resolver, String host) {
        try {
            // Reports the first returned address as text, or null when the lookup throws an
            // IOException, so idleUntil can keep polling.
            return resolver.lookup(host).get(0).getHostAddress();
        } catch (IOException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the HTTP DNS answerer

    /**
     * A proxy for the service host only: it takes the tunnel, speaks TLS as the service host and
     * answers multi_httpdns_resolve from the records the test set.
     */
    private void startAnswerer() throws Exception {
        File store = File.createTempFile("httpdns", ".p12");
        // Only the unique temporary path is kept; keytool creates the PKCS12 store there itself.
        store.delete();
        // Self-signed EC P-256 key whose CN and SAN name the service host, so the client's host
        // name check passes; it is valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "dns", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + DNS_HOST,
                "-ext", "SAN=dns:" + DNS_HOST, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret82", "-keypass", "secret82")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret82".toCharArray());
        }
        Files.delete(store.toPath());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "secret82".toCharArray());
        SSLContext server = SSLContext.getInstance("TLS", "SunJSSE");
        server.init(kmf.getKeyManagers(), null, null);

        // the device trusts the answerer's certificate and sends the service host through it
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null input creates an empty store, to which only the answerer's certificate
        // is added.
        trusted.load(null, null);
        trusted.setCertificateEntry("dns", keys.getCertificate("dns"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        // The JVM-wide default is saved before being replaced so tearDown can restore it for later
        // tests.
        systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        systemProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (DNS_HOST.equals(uri.getHost())) {
                    // answerer is read when select runs, after startAnswerer has bound it, so the
                    // port is the one picked at bind time.
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress("127.0.0.1", answerer.getLocalPort())));
                }
                // Every other URI keeps the proxies the saved default selector gives.
                return systemProxy.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });

        answerer = new ServerSocket();
        answerer.setReuseAddress(true);
        // Port 0 lets the system pick a free port on loopback.
        answerer.bind(new InetSocketAddress("127.0.0.1", 0));
        Thread accept = new Thread(() -> {
            // Closing the socket in tearDown makes accept throw, which ends this thread.
            while (!answerer.isClosed()) {
                try {
                    Socket tunnel = answerer.accept();
                    new Thread(() -> serve(tunnel, server.getSocketFactory())).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "httpdns-answerer");
        // Daemon, so a thread still blocked in accept cannot keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket tunnel, SSLSocketFactory tls) {
        try (Socket plain = tunnel) {
            // readHead reads byte by byte, so none of the TLS handshake bytes that follow the
            // CONNECT head are consumed before the SSL socket takes over the stream.
            String connect = readHead(plain.getInputStream()).get(0);
            if (!connect.startsWith("CONNECT " + DNS_HOST + ":")) {
                return;
            }
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Layers TLS over the already open socket with autoClose false; the outer try closes
            // the plain socket, and server mode must be set before the handshake starts.
            try (SSLSocket secure = (SSLSocket) tls.createSocket(plain, DNS_HOST, 443, false)) {
                secure.setUseClientMode(false);
                BufferedReader in = new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = secure.getOutputStream();
                // The app may send several requests on one connection, so this loop runs until the
                // stream ends.
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    List<String> hosts = new ArrayList<>();
                    String path = line.split(" ")[1];
                    // Takes the query after '?' and reads host_key, whose decoded value lists
                    // hosts separated by ';', e.g. localhost;img.news.example gives two hosts.
                    for (String param : path.substring(path.indexOf('?') + 1).split("&")) {
                        if (param.startsWith("host_key=")) {
                            hosts.addAll(Arrays.asList(URLDecoder.decode(param.substring(9), "UTF-8").split(";")));
                        }
                    }
                    // Skips the headers up to the blank line; no request body is read.
                    while (!(line = in.readLine()).isEmpty()) {
                        // request headers
                    }
                    asked.incrementAndGet();
                    respond(out, hosts);
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private void respond(OutputStream out, List<String> hosts) throws IOException {
        // While failing, the reply is a 503 with an empty body.
        int status = failing ? 503 : 200;
        StringBuilder body = new StringBuilder();
        if (!failing) {
            body.append("{\"ttl\":600,\"client_ip\":\"127.0.0.1\",\"dns_info\":[");
            String sep = "";
            for (String host : hosts) {
                String ip = records.get(host);
                // Hosts without a record are left out, so a request for OTHER alone yields an
                // empty dns_info list.
                if (ip != null) {
                    body.append(sep).append("{\"host\":\"").append(host).append("\",\"ip\":[\"").append(ip).append("\"]}");
                    sep = ",";
                }
            }
            body.append("]}");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // Content-Length counts the UTF-8 bytes so the client can find the end of this reply on a
        // connection that stays open.
        out.write(("HTTP/1.1 " + status + (failing ? " Service Unavailable" : " OK") + "\r\nContent-Type: application/json"
                + "\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static List<String> readHead(java.io.InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time and stops at the first blank line; trim drops the '\r' before
        // each '\n'.
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                String text = line.toString().trim();
                if (text.isEmpty()) {
                    break;
                }
                lines.add(text);
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        if (lines.isEmpty()) {
            // Thrown when the stream ends before any line; serve catches it as a closed
            // connection.
            throw new IOException("no request");
        }
        return lines;
    }
}
