package unnamed;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Remote configuration read by namespace: the values the dynamic-config service (Agua) holds,
 * parsed into the class the caller asks for. Null while Agua is not initialised or has no value.
 */
public class RemoteConfig {

    public static final class Holder {
        public static final RemoteConfig INSTANCE = new RemoteConfig();

        private Holder() {
        }
    }

    private RemoteConfig() {
    }

    /** The switch under key, or defaultValue when none is set. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = Holder.INSTANCE.getConfig(key, Boolean.class);
        return value != null ? value : defaultValue;
    }

    public <T> T getConfig(String namespace, Class<T> type) {
        if (namespace == null || type == null) {
            return null;
        }
        AguaEntry entry = AguaEntry.getInstance();
        if (entry == null || !entry.initialized()) {
            return null;
        }
        try {
            return entry.getValue(namespace, type);
        } catch (RuntimeException e) {
            android.util.Log.w("RemoteConfig", "cannot read " + namespace, e);
            return null;
        }
    }
}
