// Server stand-in, state in memory: the search of the micro apps published on the app store of the
// long-connection server (SearchI). Registered from LwpServer's static block.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SearchI/searchMicroAppWithType (key, corpId, contentType, location, startNum): the published micro
 * apps ({@link #publishApp}) whose name holds the key (ignoring case) and whose content type is one
 * of contentType (all types for none), in the order they were published, from startNum, at most
 * PAGE_SIZE of them, answered as the JSON text of [{appId, name, brief, jumpUrl, appType}].
 */
public final class MicroAppSearchServices {

    static final int PAGE_SIZE = 20;

    private static final class App {
        final String appId;
        final String name;
        final String brief;
        final String jumpUrl;
        final int type;

        App(String appId, String name, String brief, String jumpUrl, int type) {
            this.appId = appId;
            this.name = name;
            this.brief = brief;
            this.jumpUrl = jumpUrl;
            this.type = type;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<App> apps = new ArrayList<>();
    /** The content types of each search, in order. */
    private static final List<List<Integer>> searchedTypes = new ArrayList<>();

    private MicroAppSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/SearchI/searchMicroAppWithType", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, List.class, String.class, Integer.class);
            return LwpServer.ok(req, cast, search((String) a[0], (List<?>) a[2], a[4] == null ? 0 : ((Number) a[4]).intValue()));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                apps.clear();
                searchedTypes.clear();
            }
        });
    }

    /** A micro app published on the store, of the given content type. */
    public static void publishApp(String appId, String name, String brief, String jumpUrl, int type) {
        synchronized (LOCK) {
            apps.add(new App(appId, name, brief, jumpUrl, type));
        }
    }

    /** The content types the searches asked for, in order. */
    public static List<List<Integer>> searchedTypes() {
        synchronized (LOCK) {
            return new ArrayList<>(searchedTypes);
        }
    }

    private static String search(String key, List<?> contentTypes, int start) {
        List<Integer> types = new ArrayList<>();
        if (contentTypes != null) {
            for (Object t : contentTypes) {
                types.add(((Number) t).intValue());
            }
        }
        JsonArray out = new JsonArray();
        synchronized (LOCK) {
            searchedTypes.add(types);
            String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
            int seen = 0;
            for (App app : apps) {
                if (k.isEmpty() || !app.name.toLowerCase(Locale.ROOT).contains(k)
                        || !types.isEmpty() && !types.contains(app.type)) {
                    continue;
                }
                if (seen++ < start) {
                    continue;
                }
                if (out.size() == PAGE_SIZE) {
                    break;
                }
                JsonObject o = new JsonObject();
                o.addProperty("appId", app.appId);
                o.addProperty("name", app.name);
                o.addProperty("brief", app.brief);
                o.addProperty("jumpUrl", app.jumpUrl);
                o.addProperty("appType", app.type);
                out.add(o);
            }
        }
        return out.toString();
    }
}
