/*
 * Converts a draft's extra text to and from a map of string keys to string values, with a JSON
 * object as the text form; reading never throws on null, empty or malformed text.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A draft's extra: the mentioned users (uid to name) as a JSON object. */
public final class ExtraConverter {

    private ExtraConverter() {
    }

    public static Map<String, String> toMap(String extra) {
        Map<String, String> map = new HashMap<>();
        // Null or empty text gives an empty, writable map without parsing.
        if (extra == null || extra.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(extra);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns each value into its string form, so a number value 5 is stored
                // as "5".
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Malformed text fails in the JSONObject constructor, before any key is read, so an
            // empty map is returned.
            CircleLog.log(false, "bad draft extra " + extra);
        }
        return map;
    }

    public static String toJson(Map<String, String> map) {
        // A null map stays null rather than becoming "{}".
        return map == null ? null : new JSONObject(map).toString();
    }
}
