package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Flattens an object into a link extension map: one entry per non-null field, primitives as their
 * text and nested values as JSON.
 */
public final class ExtensionMapBuilder {

    private static final Gson GSON = new Gson();

    private ExtensionMapBuilder() {
    }

    public static Map<String, String> build(Object source) {
        Map<String, String> map = new HashMap<String, String>();
        if (source == null) {
            return map;
        }
        JsonElement tree = GSON.toJsonTree(source);
        if (!tree.isJsonObject()) {
            return map;
        }
        JsonObject object = tree.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                continue;
            }
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
