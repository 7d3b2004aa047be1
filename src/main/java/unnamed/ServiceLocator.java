package unnamed;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.SClient;
import com.selrovel.idl.service.SRemote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service by its interface class: one registered here first; for an
 * RPC service interface (an {@link IdlService}, {@link SClient} or {@link SRemote}) the proxy of
 * {@link ServiceFactory}; for a module interface the implementation of {@link InterfaceFactory}.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private static final Map<Class<?>, Object> REGISTERED = new ConcurrentHashMap<>();

    protected ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** Makes {@code impl} the implementation returned for {@code type}. */
    public static <T> void register(Class<T> type, T impl) {
        if (impl == null) {
            REGISTERED.remove(type);
        } else {
            REGISTERED.put(type, impl);
        }
    }

    public static void unregister(Class<?> type) {
        REGISTERED.remove(type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == null) {
            return null;
        }
        Object impl = REGISTERED.get(type);
        if (impl != null) {
            return (T) impl;
        }
        if (type.isInterface() && (SClient.class.isAssignableFrom(type) || SRemote.class.isAssignableFrom(type))) {
            return ServiceFactory.get(type);
        }
        return InterfaceFactory.getInstance().getInterface(type);
    }

    public static <T> T get(Class<T> type) {
        return getService(type);
    }
}
