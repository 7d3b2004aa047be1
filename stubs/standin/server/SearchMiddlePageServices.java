// Server stand-in, state in memory: the search words that the operators of the long-connection
// server publish for the search page before typing (SearchMiddlePageService/operationHotWord).
// Registered from LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SearchMiddlePage/operationHotWord (a MiddlePageRequest): the words published so far
 * ({@link #publish}), each in its list (top_search, hot_special or other_search) in the order
 * published, as {"status":200, "data": {list: [{item_id, content, url}]}}, signed like the
 * server's other signed answers.
 */
public final class SearchMiddlePageServices {

    public static final String TOP = "top_search";
    public static final String TOPIC = "hot_special";
    public static final String OTHER = "other_search";

    private static final Object LOCK = new Object();
    private static final Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();
    private static int asked;

    private SearchMiddlePageServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/SearchMiddlePage/operationHotWord", (uid, req, cast) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (LOCK) {
                asked++;
                for (Map.Entry<String, List<Map<String, Object>>> e : lists.entrySet()) {
                    data.put(e.getKey(), new ArrayList<>(e.getValue()));
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 200);
            body.put("data", data);
            return LwpServer.ok(req, cast, ShellServices.signed(body));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                lists.clear();
                asked = 0;
            }
        });
    }

    /** A word the operators publish in one of the lists (TOP, TOPIC or OTHER). */
    public static void publish(String list, String itemId, String content, String url) {
        Map<String, Object> word = new LinkedHashMap<>();
        word.put("item_id", itemId);
        word.put("content", content);
        word.put("url", url);
        synchronized (LOCK) {
            lists.computeIfAbsent(list, k -> new ArrayList<>()).add(word);
        }
    }

    /** How many times the app asked for the words. */
    public static int asked() {
        synchronized (LOCK) {
            return asked;
        }
    }
}
