package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state flags that must not outlive the process, such as whether a dialog is showing
 * right now (the key is "<class name>.isShowing"). Values live in memory only.
 */
public final class LocalStateStore {

    private static final LocalStateStore INSTANCE = new LocalStateStore();

    private final ConcurrentHashMap<String, Boolean> booleans = new ConcurrentHashMap<String, Boolean>();

    private LocalStateStore() {
    }

    public static LocalStateStore getInstance() {
        return INSTANCE;
    }

    public void putBoolean(String key, boolean value) {
        if (key != null) {
            booleans.put(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (key == null) {
            return defValue;
        }
        Boolean value = booleans.get(key);
        return value == null ? defValue : value;
    }
}
