// Server stand-in: the ad/splash CDN the operation content points at, with state in memory: the
// image files published by name, served over HTTP on loopback (the operation content itself is
// served by ConfigServices, ThemisResource/getConfig). Started on first use.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /splash/&lt;name&gt; answers the published file (image/png or image/jpeg by its name) or 404;
 * each request is recorded, so a test can see what the app downloaded.
 */
public final class SplashServices {

    private static final Object LOCK = new Object();
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    private static final List<String> downloads = new ArrayList<>();
    private static HttpServer cdn;

    private SplashServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    /** Publishes a file on the CDN; the URL the app downloads it from. */
    public static String publishFile(String name, byte[] content) {
        synchronized (LOCK) {
            files.put(name, content.clone());
            return "http://127.0.0.1:" + start().getAddress().getPort() + "/splash/" + name;
        }
    }

    /** The names of the files the app downloaded, in order. */
    public static List<String> downloads() {
        synchronized (LOCK) {
            return new ArrayList<>(downloads);
        }
    }

    /** Forgets the files and the downloads. */
    public static void reset() {
        synchronized (LOCK) {
            files.clear();
            downloads.clear();
        }
    }

    private static HttpServer start() {
        if (cdn == null) {
            try {
                cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("the splash CDN did not start", e);
            }
            cdn.createContext("/splash/", SplashServices::answer);
            cdn.start();
            LwpServer.onReset(SplashServices::reset);
        }
        return cdn;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/splash/".length());
        byte[] body;
        synchronized (LOCK) {
            body = files.get(name);
            if (body != null) {
                downloads.add(name);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
