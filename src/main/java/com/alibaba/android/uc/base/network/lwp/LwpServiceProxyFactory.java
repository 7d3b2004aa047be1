package com.alibaba.android.uc.base.network.lwp;

import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.SClient;
import com.selrovel.idl.service.SRemote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the feeds LWP service clients. Each is a proxy over the IDL client of the interface:
 * when the last argument of a call is an {@link AbstractLwpCallbackProxy}, it is told the service
 * and method names and the start time, for the statistics, before the call goes out.
 * <p>
 * Returns null for a class that is not an LWP client interface; callers then send nothing.
 */
public class LwpServiceProxyFactory {

    private static final ConcurrentMap<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    private LwpServiceProxyFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceClass) {
        if (serviceClass == null || !serviceClass.isInterface()
                || !(SClient.class.isAssignableFrom(serviceClass) || SRemote.class.isAssignableFrom(serviceClass))) {
            DDAssert.fail(new IllegalArgumentException("Not a LWP client interface: " + serviceClass));
            return null;
        }
        Object proxy = PROXIES.get(serviceClass);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
                    new ServiceHandler(serviceClass));
            Object existing = PROXIES.putIfAbsent(serviceClass, proxy);
            if (existing != null) {
                proxy = existing;
            }
        }
        return (T) proxy;
    }

    private static final class ServiceHandler implements InvocationHandler {
        private final Class<?> serviceClass;

        ServiceHandler(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            if (args != null && args.length > 0 && args[args.length - 1] instanceof AbstractLwpCallbackProxy) {
                ((AbstractLwpCallbackProxy<?>) args[args.length - 1])
                        .markRequest(serviceClass.getSimpleName(), method.getName());
            }
            try {
                return method.invoke(ServiceFactory.get(serviceClass), args);
            } catch (InvocationTargetException e) {
                DDAssert.fail(e.getCause() != null ? e.getCause() : e);
                return null;
            }
        }
    }
}
