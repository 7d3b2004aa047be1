package unnamed;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/** JSON text of extension maps and small objects, through the app's Gson. */
public final class ExtensionSerializer {

    private static final Gson DEFAULT_GSON = new Gson();

    private ExtensionSerializer() {
    }

    private static Gson gson(Gson gson) {
        return gson != null ? gson : DEFAULT_GSON;
    }

    public static <T> T fromJson(Gson gson, JsonReader reader, Type type) {
        return gson(gson).fromJson(reader, type);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson(gson).fromJson(json, type);
    }

    public static String toJson(Gson gson, Object value) {
        return gson(gson).toJson(value);
    }

    /** The value as JSON text with the default settings. */
    public static String serialize(Object value) {
        return value == null ? null : DEFAULT_GSON.toJson(value);
    }
}
