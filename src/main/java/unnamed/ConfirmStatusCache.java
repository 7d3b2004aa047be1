package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the server gives for the confirm states of a ding (key: state code as a string,
 * value: the text in the user's language). The ding lists load it once a day or after a language
 * change; the list items read it. {@link #statusMap} is filled by the ding tab, {@link #statusInfo}
 * by the new ding tab; {@link #getStatusText} reads either.
 */
public final class ConfirmStatusCache {

    public static volatile Map<String, Object> statusMap = new HashMap<>();
    public static volatile Map<String, Object> statusInfo = new HashMap<>();

    private ConfirmStatusCache() {
    }

    /** The text for a confirm state code, or null when the server sent none. */
    public static String getStatusText(String code) {
        Map<String, Object> map = statusMap;
        Object value = map != null ? map.get(code) : null;
        if (value == null) {
            map = statusInfo;
            value = map != null ? map.get(code) : null;
        }
        return value != null ? String.valueOf(value) : null;
    }
}
