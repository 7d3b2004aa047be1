package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Builds an object from a flat string map (as made by {@link ExtensionMapBuilder}): each entry
 * becomes a field, values that hold JSON objects or arrays are read as such.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T fromJson(Map<String, String> map, Class<T> type) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> e : map.entrySet()) {
            String v = e.getValue();
            if (v == null) {
                continue;
            }
            String t = v.trim();
            if ((t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"))) {
                try {
                    object.add(e.getKey(), com.google.gson.JsonParser.parseString(t));
                    continue;
                } catch (RuntimeException notJson) {
                    // kept as plain text below
                }
            }
            object.addProperty(e.getKey(), v);
        }
        try {
            return GSON.fromJson(object, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
