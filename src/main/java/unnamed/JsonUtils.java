package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON conversion with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String toJsonString(Object value) {
        return GSON.toJson(value);
    }

    public static String toJSONString(Object value) {
        return GSON.toJson(value);
    }

    /**
     * Reads the text as {@code type}; a JSON array gives a list of {@code type} elements, so the
     * result is what the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public static <R> R fromJson(String json, Class<?> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonArray() && !List.class.isAssignableFrom(type) && !type.isArray()) {
            return (R) JsonListParser.parseList(json, type);
        }
        return (R) GSON.fromJson(root, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
    }

    /** The JSON object as a map; empty for an empty text. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        Map<String, Object> map = GSON.fromJson(json, HashMap.class);
        return map == null ? new HashMap<String, Object>() : map;
    }
}
