package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A string map to and from a JSON object text; null maps give null text and back. */
public final class JsonMapParser {

    private JsonMapParser() {
    }

    public static String toJson(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null) {
                    o.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException ignored) {
            // keys are non-null strings, so put does not fail
        }
        return o.toString();
    }

    /** The map of the text, or null when it is empty or not a JSON object. */
    public static Map<String, String> fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = o.opt(key);
                map.put(key, v == null || v == JSONObject.NULL ? null : String.valueOf(v));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
