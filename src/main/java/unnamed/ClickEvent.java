package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A click on a named control, posted on {@link EventCenter} for the trackers: the control's type,
 * the module it sits in, and optional extra values.
 */
public class ClickEvent {
    public String type;
    public String module;
    private Map<String, String> extras;

    public ClickEvent() {
    }

    /**
     * Copies the given values; null clears them.
     */
    public ClickEvent setExtras(Map<String, String> values) {
        this.extras = values == null ? null : new HashMap<String, String>(values);
        return this;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "ClickEvent{type=" + type + ", module=" + module + ", extras=" + extras + "}";
    }
}
