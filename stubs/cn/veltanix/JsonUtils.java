/*
 * Stand-in for the second JSON helper of the vendor mobile key SDK (used by its key screens).
 */
package cn.veltanix;

import java.lang.reflect.Type;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return JsonUtil.toJson(value);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonUtil.fromJson(json, type);
    }
}
