/*
 * Keeps one implementation object per interface class in a concurrent map, filled either by
 * explicit registration or lazily through an optional factory on the first lookup that misses.
 * Registration and lookup share that map. When a stored value is replaced or removed, the
 * displaced object gets unbind() and the new one gets bind(), each only if it implements IService.
 * A lookup that misses locks on the class object and checks again, so two threads missing on the
 * same class at once do not both call the factory.
 */
package com.calteno.open.foundation.utils.service;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 进程内服务注册表：按接口类型注册实现，按类型取用。未注册时交给工厂创建并缓存，
 * 没有工厂或工厂返回 null 时返回 null。实现了 {@link IService} 的服务在注册时 bind、被替换或注销时 unbind
 */
public class Services {

    /**
     * Keyed by the class passed to registerService or get. A null service removes its key, so no
     * value here is null.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    @Nullable
    private static volatile IServiceFactory sFactory;

    private Services() {
    }

    public static void setServiceFactory(@Nullable IServiceFactory factory) {
        sFactory = factory;
    }

    public static <T> void registerService(Class<T> clazz, @Nullable T service) {
        if (clazz == null) {
            return;
        }
        // A null service removes the entry instead of storing null, which ConcurrentHashMap
        // rejects. Registering the same instance again returns it as old, so the identity check
        // below skips both unbind and a second bind.
        Object old = service == null ? SERVICES.remove(clazz) : SERVICES.put(clazz, service);
        if (old != service) {
            unbind(old);
            if (service instanceof IService) {
                ((IService) service).bind();
            }
        }
    }

    public static <T> void unregisterService(Class<T> clazz) {
        if (clazz != null) {
            unbind(SERVICES.remove(clazz));
        }
    }

    private static void unbind(@Nullable Object service) {
        if (service instanceof IService) {
            ((IService) service).unbind();
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object service = SERVICES.get(clazz);
        if (service == null) {
            IServiceFactory factory = sFactory;
            if (factory != null) {
                // Another thread may have created and registered the service between the unlocked
                // read and taking the lock, so the map is read again inside it.
                synchronized (Services.class) {
                    service = SERVICES.get(clazz);
                    if (service == null) {
                        T created = factory.createService(clazz);
                        if (created != null) {
                            // Goes through registerService so a factory-made IService is bound
                            // like an explicitly registered one. When the factory returns null
                            // nothing is cached, and the next get asks the factory again.
                            registerService(clazz, created);
                            service = created;
                        }
                    }
                }
            }
        }
        return (T) service;
    }
}
