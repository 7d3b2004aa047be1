package unnamed;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Gson parsing that logs and answers null instead of throwing on malformed JSON.
 */
public final class GsonUtils {

    private GsonUtils() {
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        if (gson == null || json == null || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Throwable t) {
            Log.w("GsonUtils", "fromJson fail: " + t.getLocalizedMessage());
            return null;
        }
    }
}
