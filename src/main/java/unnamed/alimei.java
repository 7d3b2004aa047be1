package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The mail module's shared helper objects: one instance of each class asked for, made on first use. */
public final class alimei {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private alimei() {
    }

    public static synchronized <T> T get(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                instance = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
        }
        return type.cast(instance);
    }
}
