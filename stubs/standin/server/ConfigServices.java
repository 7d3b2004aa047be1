// Server stand-in: the remote content and config services of the app's long-connection server,
// with state in memory: the operation content per scene (published to BaseServices, which serves
// ThemisResource/getConfig); and the fast-config documents (an index of topics and each topic's
// keys with their rules) the app downloads from the config CDN, served over HTTP on loopback.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.rimet.operation.network.OperationCenterReqParams;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation content of a scene ("cold" at start, "hot" back in the foreground, "scan" for a
 * scanned code) is handed to BaseServices, which answers ThemisResource/getConfig with it.
 * <p>
 * Fast config: each module ("urlsetting" and others) holds keys, each with a value and the rule
 * ("key;rule;value" groups joined by "|", such as "uid;eq;150000000001" or "ver;ge;2.0.0") that
 * says which clients take it. The CDN answers GET /fastconfig/index with the topics (name,
 * version, url) and GET /fastconfig/topic/&lt;module&gt; with {"content": {key: {"v", "matcher"}}};
 * the config console's test code ({@link #fastConfigCode()}) names the index and its version.
 */
public final class ConfigServices {

    private static final Object LOCK = new Object();

    /** One fast-config module as published. */
    private static final class Module {
        final Map<String, Map<String, String>> keys = new LinkedHashMap<>();
        long version;
        /** A topic whose document has its own form (the "web" topic), served as it is. */
        Object document;
    }

    /** Fast-config modules by name. */
    private static final Map<String, Module> modules = new LinkedHashMap<>();
    private static long indexVersion;
    private static HttpServer cdn;

    private ConfigServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                modules.clear();
                indexVersion = 0;
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Publishes the operation content of a scene (a JSON object's members), served by BaseServices. */
    public static void publishOperation(String scene, Map<String, Object> data) {
        BaseServices.publishOperation(scene, new Gson().toJson(data));
    }

    /** The scenes the user's app asked operation content for, in order. */
    public static List<String> operationRequests(long uid) {
        List<String> scenes = new ArrayList<>();
        for (BaseServices.OperationRequest r : BaseServices.operationRequests()) {
            if (r.uid == uid) {
                scenes.add(r.scene == null ? "" : r.scene);
            }
        }
        return scenes;
    }

    /**
     * Publishes one fast-config key of a module with its value and rule (empty: every client);
     * the module and the index move to a new version.
     */
    public static void publishFastConfig(String module, String key, String rule, String value) {
        synchronized (LOCK) {
            Module m = modules.computeIfAbsent(module, k -> new Module());
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("v", value);
            entry.put("matcher", rule == null ? "" : rule);
            m.keys.put(key, entry);
            m.version = ++indexVersion;
        }
    }

    /**
     * Publishes a topic whose CDN document has its own form rather than keys and rules (the "web"
     * topic: {"version", "content": {"stickURLs"}}); the topic and the index move to a new version.
     */
    public static void publishFastConfigDocument(String module, Map<String, Object> document) {
        synchronized (LOCK) {
            Module m = modules.computeIfAbsent(module, k -> new Module());
            m.document = document;
            m.version = ++indexVersion;
        }
    }

    /** The text of the config console's test code for the current index (starts the CDN). */
    public static String fastConfigCode() throws IOException {
        String base = cdnBase();
        synchronized (LOCK) {
            String index = base + "/fastconfig/index?ver=" + indexVersion;
            return "https://qr.dingtalk.com/action/fastconfig?ver=" + indexVersion + "&url="
                    + URLEncoder.encode(index, "UTF-8");
        }
    }

    // ------------------------------------------------------------------ fast-config CDN

    private static String cdnBase() throws IOException {
        synchronized (LOCK) {
            if (cdn == null) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/fastconfig/", ConfigServices::serveFastConfig);
                server.start();
                cdn = server;
            }
            return "http://127.0.0.1:" + cdn.getAddress().getPort();
        }
    }

    private static void serveFastConfig(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object body = null;
        synchronized (LOCK) {
            if ("/fastconfig/index".equals(path)) {
                List<Map<String, Object>> topics = new ArrayList<>();
                String base = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/fastconfig/topic/";
                for (Map.Entry<String, Module> e : modules.entrySet()) {
                    Map<String, Object> topic = new LinkedHashMap<>();
                    topic.put("name", e.getKey());
                    topic.put("version", e.getValue().version);
                    topic.put("url", base + URLEncoder.encode(e.getKey(), "UTF-8") + "?ver=" + e.getValue().version);
                    topics.add(topic);
                }
                body = Collections.singletonMap("topics", topics);
            } else if (path.startsWith("/fastconfig/topic/")) {
                Module m = modules.get(path.substring("/fastconfig/topic/".length()));
                if (m != null && m.document != null) {
                    body = m.document;
                } else if (m != null) {
                    body = Collections.singletonMap("content", new LinkedHashMap<>(m.keys));
                }
            }
        }
        byte[] out = body == null ? new byte[0] : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
