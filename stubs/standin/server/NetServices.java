// Server stand-in: the network services of the app's long-connection server, with state in memory:
// the http gateway ("/r/Adaptor/forward": the server performs an http request for the app and
// hands the answer back), the topic subscriptions of the high-performance push ("/r/IDLPowerPush/*"
// and its pushes on "/s/biz/power_push") and a small per-user cloud store that web pages write to
// through the offline request queue ("/r/Adaptor/HostStorageI/put", JSON payloads).
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.push.model.PowerPushLwpResult;
import com.alibaba.android.dingtalkbase.push.model.PushMillionMessageIDLModel;
import com.alibaba.android.dingtalkbase.push.model.PushMillionMessageListIDLModel;
import com.alibaba.dingtalk.httpagent.ForwardRequest;
import com.alibaba.dingtalk.httpagent.ForwardResponse;
import com.alibaba.dingtalk.httpagent.HeaderValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <ul>
 * <li>"/r/Adaptor/forward" (ForwardRequest, MessagePack whatever "dt" says): performs the request
 * with the method, headers and body given and answers a ForwardResponse (code, message, headers,
 * body). The server resolves host names through its own table ({@link #route}); a host not in it
 * answers 502.</li>
 * <li>"/r/IDLPowerPush/subTopic", "unsubTopic", "heartbeat" (topic): keeps who is subscribed to
 * which topic and each heartbeat ({@link #heartbeats}); answers PowerPushLwpResult {code 200, heartbeatCycle}. {@link #publish} pushes a
 * message of a topic to every subscriber on "/s/biz/power_push".</li>
 * <li>"/r/Adaptor/HostStorageI/put" (JSON [key, value]): stores the value under the user's key,
 * answers {"key", "version"} (the version counts the writes of that key).</li>
 * </ul>
 */
public final class NetServices {

    /** Milliseconds between the keep-alive heartbeats the server asks a subscriber for. */
    public static final long HEARTBEAT_CYCLE = 30_000L;

    private static final Object LOCK = new Object();
    /** Host name ("search.example") to the address it is served at ("127.0.0.1:40123"). */
    private static final Map<String, String> routes = new LinkedHashMap<>();
    private static final Map<String, Set<Long>> subscribers = new LinkedHashMap<>();
    private static final Map<Long, Map<String, String>> storage = new LinkedHashMap<>();
    private static final Map<Long, Map<String, Integer>> versions = new LinkedHashMap<>();
    /** Heartbeats received, in order: "uid topic". */
    private static final List<String> heartbeats = new ArrayList<>();
    private static long nextPushId = 1;

    private NetServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                routes.clear();
                subscribers.clear();
                storage.clear();
                versions.clear();
                heartbeats.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/forward", (uid, req, cast) -> {
            Cast pack = CastFactory.getCast("p");
            ForwardRequest in = (ForwardRequest) pack.cast(req.payload, ForwardRequest.class);
            if (in == null || in.url == null) {
                return LwpServer.error(req, pack, 400, "400", "url required");
            }
            LwpWire.Msg r = LwpServer.ok(req, pack, forward(in));
            r.set("dt", "p");
            return r;
        });
        LwpServer.serve("/r/IDLPowerPush/subTopic", (uid, req, cast) -> {
            String topic = (String) LwpServer.args(cast, req, String.class)[0];
            if (topic == null || topic.isEmpty()) {
                return LwpServer.ok(req, cast, powerResult(400, "topic required"));
            }
            synchronized (LOCK) {
                subscribers.computeIfAbsent(topic, k -> new LinkedHashSet<>()).add(uid);
            }
            return LwpServer.ok(req, cast, powerResult(200, "subscribed"));
        });
        LwpServer.serve("/r/IDLPowerPush/unsubTopic", (uid, req, cast) -> {
            String topic = (String) LwpServer.args(cast, req, String.class)[0];
            synchronized (LOCK) {
                Set<Long> uids = subscribers.get(topic);
                if (uids != null) {
                    uids.remove(uid);
                }
            }
            return LwpServer.ok(req, cast, powerResult(200, "unsubscribed"));
        });
        LwpServer.serve("/r/IDLPowerPush/heartbeat", (uid, req, cast) -> {
            String topic = (String) LwpServer.args(cast, req, String.class)[0];
            boolean known;
            synchronized (LOCK) {
                Set<Long> uids = subscribers.get(topic);
                known = uids != null && uids.contains(uid);
                heartbeats.add(uid + " " + topic);
            }
            return LwpServer.ok(req, cast, known ? powerResult(200, "alive") : powerResult(404, "not subscribed"));
        });
        LwpServer.serve("/r/Adaptor/HostStorageI/put", (uid, req, cast) -> {
            JsonArray a = JsonParser.parseString(new String(req.payload, StandardCharsets.UTF_8)).getAsJsonArray();
            String key = a.size() > 0 && !a.get(0).isJsonNull() ? a.get(0).getAsString() : null;
            if (key == null || key.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "key required");
            }
            String value = a.size() > 1 ? (a.get(1).isJsonPrimitive() ? a.get(1).getAsString() : a.get(1).toString()) : null;
            int version;
            synchronized (LOCK) {
                storage.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(key, value);
                version = versions.computeIfAbsent(uid, k -> new LinkedHashMap<>()).merge(key, 1, Integer::sum);
            }
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("version", version);
            return LwpServer.text(req, 200, out.toString());
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Makes the server reach the host name at the given "address:port". */
    public static void route(String host, String address) {
        synchronized (LOCK) {
            routes.put(host, address);
        }
    }

    /** How many keep-alive heartbeats the user's client sent for the topic. */
    public static int heartbeats(long uid, String topic) {
        String entry = uid + " " + topic;
        int n = 0;
        synchronized (LOCK) {
            for (String h : heartbeats) {
                if (h.equals(entry)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The users subscribed to the topic. */
    public static Set<Long> subscribers(String topic) {
        synchronized (LOCK) {
            Set<Long> uids = subscribers.get(topic);
            return uids == null ? new LinkedHashSet<>() : new LinkedHashSet<>(uids);
        }
    }

    /** Pushes a message of the topic to the connections of every subscriber; returns how many got it. */
    public static int publish(String topic, String bizId, byte[] content) throws Exception {
        List<Long> uids;
        PushMillionMessageIDLModel m = new PushMillionMessageIDLModel();
        synchronized (LOCK) {
            Set<Long> s = subscribers.get(topic);
            uids = s == null ? new ArrayList<>() : new ArrayList<>(s);
            m.msgId = String.valueOf(nextPushId++);
        }
        m.topicId = topic;
        m.bizId = bizId;
        m.content = content;
        PushMillionMessageListIDLModel list = new PushMillionMessageListIDLModel();
        list.pushMillionMessageIDLModelList = new ArrayList<>();
        list.pushMillionMessageIDLModelList.add(m);
        byte[] payload = CastFactory.getCast("p").cast(list, false);
        int n = 0;
        for (long uid : uids) {
            n += LwpServer.pushTo(uid, "/s/biz/power_push", payload);
        }
        return n;
    }

    /** What the user's pages stored under the key, or null. */
    public static String stored(long uid, String key) {
        synchronized (LOCK) {
            Map<String, String> m = storage.get(uid);
            return m == null ? null : m.get(key);
        }
    }

    // ------------------------------------------------------------------ the http gateway

    private static ForwardResponse forward(ForwardRequest in) {
        ForwardResponse out = new ForwardResponse();
        HttpURLConnection c = null;
        try {
            URI uri = URI.create(in.url);
            String address;
            synchronized (LOCK) {
                address = routes.get(uri.getHost());
            }
            if (address == null) {
                out.code = 502;
                out.message = "unknown host " + uri.getHost();
                return out;
            }
            // the server's own network reaches the host's address over plain http
            String target = "http://" + address + (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            c = (HttpURLConnection) new URL(target).openConnection();
            c.setInstanceFollowRedirects(in.followRedirects == null || in.followRedirects);
            c.setRequestMethod(in.method == null ? "GET" : in.method.toUpperCase());
            c.setConnectTimeout(10_000);
            c.setReadTimeout(20_000);
            c.setRequestProperty("Host", uri.getHost());
            if (in.headers != null) {
                for (Map.Entry<String, String> h : in.headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            if (in.body != null && in.body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(in.body);
                }
            }
            out.code = c.getResponseCode();
            out.message = c.getResponseMessage();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                    out.headers.put(h.getKey(), new HeaderValue(String.join(",", h.getValue())));
                }
            }
            InputStream body = out.code >= 400 ? c.getErrorStream() : c.getInputStream();
            out.body = body == null ? new byte[0] : readAll(body);
        } catch (IOException | IllegalArgumentException e) {
            out.code = 502;
            out.message = String.valueOf(e.getMessage());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = s.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    private static PowerPushLwpResult powerResult(int code, String message) {
        PowerPushLwpResult r = new PowerPushLwpResult();
        r.code = code;
        r.message = message;
        r.heartbeatCycle = code == 200 ? HEARTBEAT_CYCLE : null;
        return r;
    }
}
