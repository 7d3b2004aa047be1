// Server stand-in, state in memory: the server's search of the functions (feature pages of the
// orgs' apps) a user may open (SearchI/searchFunction). Registered from LwpServer's static block.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SearchI/searchFunction (key, corpId, location, startNum): the published functions
 * ({@link #publishFunction}) whose name or description holds the key (ignoring case), in the order
 * they were published, from startNum, at most PAGE_SIZE of them, answered as the JSON text of
 * {items: [{id, name, corpId, companyName, jumpUrl, functionDesc}], hasMore}.
 */
public final class FunctionSearchServices {

    static final int PAGE_SIZE = 100;

    private static final Object LOCK = new Object();
    /** Each function: id, name, corpId, companyName, jumpUrl, description. */
    private static final List<String[]> functions = new ArrayList<>();
    /** The keys of each search, in order. */
    private static final List<String> searchedKeys = new ArrayList<>();

    private FunctionSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/SearchI/searchFunction", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, String.class, Integer.class);
            return LwpServer.ok(req, cast, search((String) a[0], a[3] == null ? 0 : ((Number) a[3]).intValue()));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                functions.clear();
                searchedKeys.clear();
            }
        });
    }

    /** A function of an org's app that users may find. */
    public static void publishFunction(String id, String name, String corpId, String companyName, String jumpUrl, String desc) {
        synchronized (LOCK) {
            functions.add(new String[]{id, name, corpId, companyName, jumpUrl, desc});
        }
    }

    /** The keys the searches asked for, in order. */
    public static List<String> searchedKeys() {
        synchronized (LOCK) {
            return new ArrayList<>(searchedKeys);
        }
    }

    private static String search(String key, int start) {
        JsonArray items = new JsonArray();
        boolean more = false;
        synchronized (LOCK) {
            searchedKeys.add(key);
            String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
            int seen = 0;
            for (String[] f : functions) {
                if (k.isEmpty() || !f[1].toLowerCase(Locale.ROOT).contains(k)
                        && (f[5] == null || !f[5].toLowerCase(Locale.ROOT).contains(k))) {
                    continue;
                }
                if (seen++ < start) {
                    continue;
                }
                if (items.size() == PAGE_SIZE) {
                    more = true;
                    break;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", f[0]);
                o.addProperty("name", f[1]);
                o.addProperty("corpId", f[2]);
                o.addProperty("companyName", f[3]);
                o.addProperty("jumpUrl", f[4]);
                o.addProperty("functionDesc", f[5]);
                items.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("hasMore", more);
        return out.toString();
    }
}
