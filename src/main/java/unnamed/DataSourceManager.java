package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the ding module's data sources: a source class is registered under a key at start
 * and created on its first lookup; later lookups with the same key get the same instance.
 */
public final class DataSourceManager {

    public static final class Holder {
        public static final DataSourceManager INSTANCE = new DataSourceManager();
    }

    private final Map<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();
    private final Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

    private DataSourceManager() {
    }

    /** Registers the source class under key; a source made for an older class is dropped. */
    public void register(String key, Class<?> sourceClass) {
        if (key == null || sourceClass == null) {
            return;
        }
        Class<?> old = classes.put(key, sourceClass);
        if (old != null && old != sourceClass) {
            instances.remove(key);
        }
    }

    /** The source registered under key, created on first use; null for an unknown key. */
    public Object get(String key) {
        if (key == null) {
            return null;
        }
        Object source = instances.get(key);
        if (source != null) {
            return source;
        }
        Class<?> sourceClass = classes.get(key);
        if (sourceClass == null) {
            return null;
        }
        synchronized (this) {
            source = instances.get(key);
            if (source == null) {
                try {
                    source = sourceClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create data source " + key, e);
                }
                instances.put(key, source);
            }
        }
        return source;
    }
}
