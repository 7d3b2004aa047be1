// Server stand-in: the remote config center (Agua) of the app's long-connection server, with state
// in memory: namespaces of key/value config, each with the config version it last changed in.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.rimet.adapter.agua.idl.FeedAGuaReqParams;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FeedAgua/getConfig answers the client's config index request: the request names the config
 * version the client holds ("version"); the answer carries the current version and the namespaces
 * that changed after the client's version (incremental, update_type 0), or all namespaces when
 * the client holds none (full, update_type 1). A namespace is one "normal" item whose data is the
 * JSON object of its published keys, with no filter (it applies to every user). Like the app's
 * server the answer is signed (see ShellServices.signed).
 */
public final class AguaServices {

    /** One namespace as published. */
    private static final class Namespace {
        final Map<String, Object> values = new LinkedHashMap<>();
        long version;
        /** The group it belongs to (AguaEntry.getGroup), or null. */
        String group;
        /** A resource namespace's format (uri_kv, uri_file, uri_zip), or null for "normal". */
        String format;
        /** A resource namespace's file URL and its signature (see sign). */
        String url;
        String sign;
    }

    private static final Object LOCK = new Object();
    /** The common (type 0) namespaces: every user gets them. */
    private static final int TYPE_COMMON = 0;
    private static final int INCREMENTAL = 0;
    private static final int FULL = 1;
    /** Seconds between the client's own update checks. */
    private static final long INTERVAL = 300;
    private static final Map<String, Namespace> namespaces = new LinkedHashMap<>();
    private static long version;

    private AguaServices() {
    }

    static void register() {
        // the app marks getConfig @NoAuth: it goes out before the connection registers (log-in
        // sends it at once), and the config is the same for every user
        LwpServer.serveOpen("/r/Adaptor/FeedAgua/getConfig", (uid, req, cast) -> {
            FeedAGuaReqParams in = (FeedAGuaReqParams) LwpServer.args(cast, req, FeedAGuaReqParams.class)[0];
            Map<String, String> params = in == null || in.paramMap == null
                    ? Collections.<String, String>emptyMap() : in.paramMap;
            return LwpServer.ok(req, cast, ShellServices.signed(getConfig(params)));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                namespaces.clear();
                version = 0;
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes one key of a namespace (a string, number or boolean, or a list/map that goes out as
     * JSON); the namespace and the config version move on.
     */
    public static void publish(String namespace, String key, Object value) {
        synchronized (LOCK) {
            Namespace ns = namespaces.get(namespace);
            if (ns == null) {
                ns = new Namespace();
                namespaces.put(namespace, ns);
            }
            ns.values.put(key, value);
            ns.version = ++version;
        }
    }

    /**
     * Publishes a resource namespace: its data is the URL of a file (format uri_kv or uri_file) or
     * zip (uri_zip) that the app downloads and checks against sign (see {@link #sign}); the
     * namespace and the config version move on.
     */
    public static void publishResource(String namespace, String format, String url, String sign) {
        synchronized (LOCK) {
            Namespace ns = namespaces.get(namespace);
            if (ns == null) {
                ns = new Namespace();
                namespaces.put(namespace, ns);
            }
            ns.format = format;
            ns.url = url;
            ns.sign = sign;
            ns.version = ++version;
        }
    }

    /** A resource file's signature as the app checks it: Base64 of the MD5 of its bytes. */
    public static String sign(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts a published namespace into a group (the app reads a group's namespaces together); the
     * namespace and the config version move on.
     */
    public static void setGroup(String namespace, String group) {
        synchronized (LOCK) {
            Namespace ns = namespaces.get(namespace);
            if (ns == null) {
                throw new IllegalArgumentException("not published: " + namespace);
            }
            ns.group = group;
            ns.version = ++version;
        }
    }

    // ------------------------------------------------------------------ FeedAgua/getConfig

    private static Map<String, Object> getConfig(Map<String, String> params) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LOCK) {
            long held = parse(params.get("version"));
            boolean full = held <= 0 || held > version;
            List<Map<String, Object>> items = new ArrayList<>();
            Gson gson = new Gson();
            for (Map.Entry<String, Namespace> e : namespaces.entrySet()) {
                Namespace ns = e.getValue();
                if (!full && ns.version <= held) {
                    continue;
                }
                String json = ns.format != null ? ns.url : gson.toJson(ns.values);
                Map<String, Object> filtered = new LinkedHashMap<>();
                filtered.put("filter", "");
                filtered.put("data", json);
                filtered.put("sign", ns.format != null ? ns.sign : md5(json));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", e.getKey());
                item.put("format", ns.format != null ? ns.format : "normal");
                item.put("type", TYPE_COMMON);
                if (ns.group != null) {
                    item.put("group", ns.group);
                }
                item.put("filtered", Collections.singletonList(filtered));
                items.add(item);
            }
            data.put("version", String.valueOf(version));
            data.put("update_type", full ? FULL : INCREMENTAL);
            data.put("interval", INTERVAL);
            data.put("publish_time", System.currentTimeMillis());
            data.put("transfer", params.get("transfer") == null ? "" : params.get("transfer"));
            data.put("items", items);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 200);
        body.put("message", "OK");
        body.put("data", data);
        return body;
    }

    /** The item's content signature: Base64 of the MD5 of its data. */
    private static String md5(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5")
                    .digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
