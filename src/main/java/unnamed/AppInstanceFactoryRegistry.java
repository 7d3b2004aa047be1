/*
 * Keeps one shared map from app type to page-engine factory. The map is public and concurrent, so
 * callers register and look up factories directly on it.
 */
package unnamed;

import com.taobao.windmill.rt.runtime.WMLAppType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page engine factory registered for each app type.
 */
public final class AppInstanceFactoryRegistry {

    private static final AppInstanceFactoryRegistry INSTANCE = new AppInstanceFactoryRegistry();

    public final Map<WMLAppType, AppInstanceFactory> factories = new ConcurrentHashMap<>();

    private AppInstanceFactoryRegistry() {
    }

    public static AppInstanceFactoryRegistry getInstance() {
        return INSTANCE;
    }
}
