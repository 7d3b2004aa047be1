package unnamed;

import java.util.Map;

/** A string map to and from a JSON object text; see {@link JsonMapParser}. */
public final class MapJsonUtils {

    private MapJsonUtils() {
    }

    public static String toJson(Map<String, String> map) {
        return JsonMapParser.toJson(map);
    }

    public static Map<String, String> fromJson(String json) {
        return JsonMapParser.fromJson(json);
    }
}
