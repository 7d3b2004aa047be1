package unnamed;

import java.util.Map;

/**
 * Maps a message extension (a flat string map) onto a model class. Entries become fields by their
 * serialized names; values holding JSON objects or arrays are read as such (see {@link JsonParser}).
 */
public final class ExtensionMapper {

    private ExtensionMapper() {
    }

    /** Returns null for a null or empty extension, or when the values do not fit the class. */
    public static <T> T map(Map<String, String> extension, Class<T> type) {
        if (type == null) {
            return null;
        }
        return JsonParser.fromJson(extension, type);
    }
}
