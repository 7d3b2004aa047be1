/*
 * Parses and writes JSON with one shared Gson. Empty text returns null instead of being passed to
 * the parser. parseObject without a type uses fastjson to give an untyped JSONObject, while
 * listFromJson and the typed parseObject only delegate.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON objects and lists with Gson; untyped objects as fastjson {@link JSONObject}s.
 */
public class JsonListParser {

    private static final Gson GSON = new Gson();

    private JsonListParser() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static JSONObject parseObject(String json) {
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
    }

    /** The elements of a JSON array, each read as {@code type}; empty for an empty text. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        // Malformed text makes the Gson parser throw. Text whose root is an object or a single
        // value rather than an array gives the empty list, not an error.
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonArray()) {
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) {
                // Each element is mapped to type separately, so a JSON null element adds null to
                // the list.
                list.add(GSON.fromJson(element, type));
            }
        }
        return list;
    }

    public static <T> List<T> listFromJson(String json, Class<T> type) {
        return parseList(json, type);
    }
}
