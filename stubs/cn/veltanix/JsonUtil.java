/*
 * Stand-in for the JSON helper of the vendor mobile key SDK: Gson does the work.
 */
package cn.veltanix;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
