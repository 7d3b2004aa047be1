package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An event sent to a running mini app: its name and data.
 */
public class WMLEvent {
    public String name;
    public Map<String, Object> data = new HashMap<>();

    public WMLEvent withName(String name) {
        this.name = name;
        return this;
    }

    public WMLEvent withData(String key, Object value) {
        data.put(key, value);
        return this;
    }
}
