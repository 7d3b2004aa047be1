package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Turns Properties into the string map tracking hits carry; entries with a null key or value are
 * left out, others are written as their text.
 */
public final class PropertiesConverter {

    private PropertiesConverter() {
    }

    public static Map<String, String> toMap(Properties properties) {
        Map<String, String> map = new HashMap<>();
        if (properties == null) {
            return map;
        }
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                map.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return map;
    }
}
