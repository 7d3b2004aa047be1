// Host stand-in: the RTC engine's entry (the RTC engine is a host: not rebuilt). It is ready once a
// user is logged in and hands out one call manager of each kind. Called members only.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AVEngineManager {

    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    private AVEngineManager() {
    }

    public static boolean isInitialized() {
        return AppContextHolder.getInstance().getAccount().isLogin();
    }

    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = MANAGERS.get(type);
        if (manager == null) {
            try {
                manager = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            MANAGERS.put(type, manager);
        }
        return type.cast(manager);
    }
}
