// Server stand-in, state in memory: the hosts behind the app's global search (the news-search host
// search-native-api.*, reached through the long connection's http gateway "/r/Adaptor/forward", see
// NetServices.route) and the favorites service of the long-connection server (FavoriteI).
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.cspacebase.idl.model.BaseResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteModelV2;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncRequestModel;
import com.alibaba.dingtalk.cspacebase.idl.model.UpdateRequestModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <ul>
 * <li>News search host, GET /m/2/native/iflow?start&amp;hit&amp;type=json&amp;query: the published
 * articles ({@link #publishNews}) whose title holds the query (ignoring case), newest first, from
 * "start", at most "hit" of them, as {"data": {"result": "&lt;JSON text&gt;"}} where the result is
 * {"totalhits", "hits": "&lt;JSON text of [{_id, title, show_source}]&gt;"} (the form the app parses).
 * {@link #startNewsHost} serves it on a loopback port and routes the host name there.</li>
 * <li>FavoriteI/updateFavorites (UpdateRequestModel): applies the caller's changes to its
 * favorites: action 1 adds one (the server gives its item id), 3 changes the type and content of
 * one, 5 deletes one; each item answers with baseResultModel.success (false for an unknown id) and
 * the item as stored.</li>
 * <li>FavoriteI/syncFavorites (SyncRequestModel): the caller's favorites changed after the sync key
 * (a change counter; "" for all), oldest change first, at most windowSize of them (default 20),
 * leaving out the ids in syncQueryModel.excludes: action 1 for a live one, 3 for a deleted one;
 * syncKey is the counter of the last change sent, hasMore whether more are left.</li>
 * </ul>
 */
public final class SearchServices {

    /** The news-search host the app asks in production mode (SearchAPIImpl.searchNews). */
    public static final String NEWS_HOST = "search-native-api.corp.example";

    private static final class Article {
        final String id;
        final String title;
        final String source;

        Article(String id, String title, String source) {
            this.id = id;
            this.title = title;
            this.source = source;
        }
    }

    /** One favorite of a user on the server; version is the change counter of its last change. */
    private static final class Favorite {
        final String itemId;
        String type;
        String content;
        long modifiedTime;
        long version;
        boolean deleted;

        Favorite(String itemId) {
            this.itemId = itemId;
        }
    }

    private static final Object LOCK = new Object();
    /** uid to its favorites by item id, in the order they were made. */
    private static final Map<Long, Map<String, Favorite>> favorites = new LinkedHashMap<>();
    private static long changeCounter;
    private static long nextFavoriteId = 1;
    private static final List<Article> articles = new ArrayList<>();
    /** The queries the news host got, in order. */
    private static final List<String> newsQueries = new ArrayList<>();
    private static HttpServer newsHost;

    private SearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FavoriteI/syncFavorites", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, SyncRequestModel.class);
            return LwpServer.ok(req, cast, syncFavorites(uid, (SyncRequestModel) a[0]));
        });
        LwpServer.serve("/r/Adaptor/FavoriteI/updateFavorites", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, UpdateRequestModel.class);
            return LwpServer.ok(req, cast, updateFavorites(uid, (UpdateRequestModel) a[0]));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                articles.clear();
                newsQueries.clear();
                favorites.clear();
                changeCounter = 0;
                nextFavoriteId = 1;
                if (newsHost != null) {
                    newsHost.stop(0);
                    newsHost = null;
                }
            }
        });
    }

    /** A favorite the user made (on another device, say); its item id. */
    public static String addFavorite(long uid, String type, String content) {
        synchronized (LOCK) {
            return store(uid, null, type, content).itemId;
        }
    }

    /** The contents of the user's live favorites, in the order they were made. */
    public static List<String> favoriteContents(long uid) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Favorite f : favorites.getOrDefault(uid, new LinkedHashMap<>()).values()) {
                if (!f.deleted) {
                    out.add(f.content);
                }
            }
            return out;
        }
    }

    /** Adds (itemId null) or changes a favorite; the caller holds LOCK. */
    private static Favorite store(long uid, String itemId, String type, String content) {
        Map<String, Favorite> mine = favorites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        Favorite f = itemId == null ? new Favorite("fav" + nextFavoriteId++) : mine.get(itemId);
        mine.put(f.itemId, f);
        f.type = type;
        f.content = content;
        f.modifiedTime = System.currentTimeMillis();
        f.version = ++changeCounter;
        return f;
    }

    private static FavoriteModelV2 item(Favorite f, int action) {
        FavoriteModelV2 m = new FavoriteModelV2();
        m.itemId = f.itemId;
        m.type = f.type;
        m.content = f.content;
        m.modifiedTime = f.modifiedTime;
        m.action = action;
        return m;
    }

    private static FavoriteResultModel updateFavorites(long uid, UpdateRequestModel request) {
        FavoriteResultModel result = new FavoriteResultModel();
        result.items = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, Favorite> mine = favorites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            for (FavoriteModelV2 in : request == null || request.items == null ? new ArrayList<FavoriteModelV2>() : request.items) {
                int action = in.action == null ? 0 : in.action;
                Favorite known = in.itemId == null ? null : mine.get(in.itemId);
                boolean live = known != null && !known.deleted;
                FavoriteModelV2 out;
                if (action == 1) {
                    out = item(store(uid, null, in.type, in.content), 1);
                } else if ((action == 3 || action == 5) && live) {
                    if (action == 3) {
                        out = item(store(uid, known.itemId, in.type, in.content), 3);
                    } else {
                        known.deleted = true;
                        known.modifiedTime = System.currentTimeMillis();
                        known.version = ++changeCounter;
                        out = item(known, 5);
                    }
                } else {
                    out = new FavoriteModelV2();
                    out.itemId = in.itemId;
                    out.action = action;
                }
                out.baseResultModel = new BaseResultModel();
                out.baseResultModel.success = out.content != null || (action == 5 && live);
                if (!out.baseResultModel.success) {
                    out.baseResultModel.errorCode = "404";
                    out.baseResultModel.errorMessage = "no favorite " + in.itemId;
                }
                result.items.add(out);
            }
        }
        result.isSuccess = true;
        return result;
    }

    private static FavoriteResultModel syncFavorites(long uid, SyncRequestModel request) {
        long after = 0;
        try {
            after = request == null || request.syncKey == null || request.syncKey.isEmpty() ? 0 : Long.parseLong(request.syncKey);
        } catch (NumberFormatException e) {
            after = 0;
        }
        int window = request == null || request.windowSize == null || request.windowSize <= 0 ? 20 : request.windowSize;
        List<String> excludes = request == null || request.syncQueryModel == null || request.syncQueryModel.excludes == null
                ? new ArrayList<>() : request.syncQueryModel.excludes;
        List<Favorite> changed = new ArrayList<>();
        synchronized (LOCK) {
            for (Favorite f : favorites.getOrDefault(uid, new LinkedHashMap<>()).values()) {
                if (f.version > after && !excludes.contains(f.itemId)) {
                    changed.add(f);
                }
            }
            changed.sort((a, b) -> Long.compare(a.version, b.version));
            FavoriteResultModel result = new FavoriteResultModel();
            result.items = new ArrayList<>();
            long last = after;
            for (int i = 0; i < changed.size() && i < window; i++) {
                Favorite f = changed.get(i);
                result.items.add(item(f, f.deleted ? 3 : 1));
                last = f.version;
            }
            if (changed.isEmpty()) {
                last = Math.max(after, 0);
            }
            result.syncKey = String.valueOf(last);
            result.hasMore = changed.size() > window;
            result.more = result.hasMore;
            result.total = result.items.size();
            result.isSuccess = true;
            return result;
        }
    }

    /** Publishes an article on the news host; its id. */
    public static String publishNews(String title, String source) {
        synchronized (LOCK) {
            String id = "news" + (articles.size() + 1);
            articles.add(new Article(id, title, source));
            return id;
        }
    }

    /** The queries the news host was asked, in order. */
    public static List<String> newsQueries() {
        synchronized (LOCK) {
            return new ArrayList<>(newsQueries);
        }
    }

    /** Serves the news host on the loopback port given (0: a free one) and routes its name there. */
    public static void startNewsHost(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/m/2/native/iflow", exchange -> {
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            byte[] bytes = searchNews(q.getOrDefault("query", ""), parse(q.get("start"), 0), parse(q.get("hit"), 20))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        synchronized (LOCK) {
            if (newsHost != null) {
                newsHost.stop(0);
            }
            newsHost = server;
        }
        NetServices.route(NEWS_HOST, "127.0.0.1:" + server.getAddress().getPort());
    }

    private static String searchNews(String query, int start, int hit) {
        List<Article> found = new ArrayList<>();
        synchronized (LOCK) {
            newsQueries.add(query);
            String key = query.trim().toLowerCase(Locale.ROOT);
            for (int i = articles.size() - 1; i >= 0; i--) {
                Article a = articles.get(i);
                if (!key.isEmpty() && a.title.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(a);
                }
            }
        }
        JsonArray hits = new JsonArray();
        for (int i = Math.max(start, 0); i < found.size() && hits.size() < hit; i++) {
            JsonObject h = new JsonObject();
            h.addProperty("_id", found.get(i).id);
            h.addProperty("title", found.get(i).title);
            h.addProperty("show_source", found.get(i).source);
            hits.add(h);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalhits", found.size());
        result.addProperty("hits", hits.toString());
        JsonObject data = new JsonObject();
        data.addProperty("result", result.toString());
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body.toString();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
