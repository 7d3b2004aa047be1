// Server stand-in: the feeds module's client-event log (the LWP call ClientEventLwp/createClientEventLwp
// that the feeds stats uploader sends), with the received events kept in memory. Registered from
// LwpServer's static block.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ClientEventLwp/createClientEventLwp takes the uploader's JSON text {"events": [{"action",
 * "item_id", "read_id", "content", ...}]}, keeps each event with the caller's user id ("uid") and
 * answers {"status": 0, "count": n}; a body without events is refused (400).
 */
public final class ClientEventServices {

    private static final Object LOCK = new Object();
    private static final List<JSONObject> events = new ArrayList<>();

    private ClientEventServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ClientEventLwp/createClientEventLwp", (uid, req, cast) -> {
            String body = (String) LwpServer.args(cast, req, String.class)[0];
            JSONArray in;
            try {
                in = new JSONObject(body == null ? "{}" : body).getJSONArray("events");
            } catch (Exception e) {
                return LwpServer.error(req, cast, 400, "400", "bad request");
            }
            synchronized (LOCK) {
                for (int i = 0; i < in.length(); i++) {
                    JSONObject event = in.getJSONObject(i);
                    event.put("uid", uid);
                    events.add(event);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("status", 0);
            answer.put("count", in.length());
            return LwpServer.ok(req, cast, answer.toString());
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                events.clear();
            }
        });
    }

    /** The events received so far, in order. */
    public static List<JSONObject> events() {
        synchronized (LOCK) {
            return new ArrayList<>(events);
        }
    }
}
