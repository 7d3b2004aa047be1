/*
 * Wraps Gson for serialising and parsing. The overloads without a Gson, and those passed null, use
 * one shared default instance; a non-null Gson lets a caller apply its own adapters or settings.
 * The shared instance can be used from any thread, because Gson instances are thread-safe.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * JSON conversion with Gson, with the app's Gson or a given one.
 */
public class JsonConverter {

    private static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String toJson(Gson gson, Object value) {
        return (gson != null ? gson : GSON).toJson(value);
    }

    public static String toJson(Gson gson, Object value, Type type) {
        return (gson != null ? gson : GSON).toJson(value, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Takes a Type rather than a Class, so generic targets such as a list of a bean type keep
     * their element type.
     */
    public static <T> T fromJson(Gson gson, String json, Type type) {
        return (gson != null ? gson : GSON).fromJson(json, type);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return (gson != null ? gson : GSON).fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static Object parse(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
