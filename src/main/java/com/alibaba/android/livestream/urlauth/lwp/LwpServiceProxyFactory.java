/*
 * Builds one cached dynamic proxy per RPC interface. A call through the proxy creates an
 * LwpInnerResponse and starts its timer. If the last argument is an AbstractLwpCallbackProxy, the
 * proxy arms that callback's timeout with an adapter. The adapter parses success results, records
 * errors, and passes both to LwpUtils. Then the real service from ServiceFactory is called with
 * the same arguments, so it reports back through that same callback.
 */
package com.alibaba.android.livestream.urlauth.lwp;

import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.SClient;
import com.selrovel.idl.service.SRemote;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Deprecated
public class LwpServiceProxyFactory {

    private LwpServiceProxyFactory() {
    }

    /**
     * Maps each service interface to its single proxy; entries are never removed.
     */
    private static ConcurrentMap<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

    public static <T> T get(Class<T> serviceInterface) {
        // The lookup and the put happen under one lock, so concurrent first calls for an interface
        // create only one proxy.
        synchronized (instances) {
            Object proxy = instances.get(serviceInterface);
            if (proxy != null) {
                return (T) proxy;
            }

            if (!serviceInterface.isInterface()) {
                throw new IllegalArgumentException("Not a interface: "
                        + serviceInterface);
            }

            // An interface must extend SRemote or SClient; otherwise it is rejected before any
            // proxy is built.
            if (!SRemote.class.isAssignableFrom(serviceInterface)
                    && !SClient.class.isAssignableFrom(serviceInterface)) {
                throw new IllegalArgumentException("Not a RPC client interface: "
                        + serviceInterface);
            }
            proxy = Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                    new Class<?>[]{serviceInterface}, new ServiceProxy(
                            serviceInterface));
            instances.put(serviceInterface, proxy);
            return (T) proxy;
        }
    }

    public static class ServiceProxy implements InvocationHandler {

        private Class serviceClass;

        ServiceProxy(Class serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) {
            try {
                final LwpInnerResponse inner = new LwpInnerResponse();
                inner.service = serviceClass.getSimpleName();
                inner.method = method.getName();

                inner.onRequest();

                // Only a callback in the last argument position is wrapped; calls without one are
                // forwarded unchanged, with no timeout or LwpUtils handling.
                if (args != null && args.length > 0 && args[args.length - 1] instanceof AbstractLwpCallbackProxy) {
                    final AbstractLwpCallbackProxy callbackProxy = (AbstractLwpCallbackProxy) args[args.length - 1];
                    // The timeout is armed before the real call, so a callback that fires during
                    // invoke still finds the adapter.
                    callbackProxy.armTimeout(new AbstractLwpCallbackProxy.RequestCallbackAdapter() {
                        @Override
                        public void onLoadSuccess(Object result) {
                            // A null result skips parse and uses a default response with status
                            // "0" and empty data.
                            LwpResponse lwpResponse = result == null ? new LwpResponse() : callbackProxy.parse(result);
                            inner.applyResponse(lwpResponse);
                            LwpUtils.handleLwpResponse(callbackProxy, inner);
                        }

                        @Override
                        public void onException(String statusCode, String message, Throwable throwable) {
                            inner.setError(statusCode, message, throwable);
                            LwpUtils.handleDataError(callbackProxy, inner);
                        }
                    });
                }
                // The underlying service is looked up on every call, not cached here.
                return method.invoke(ServiceFactory.get(serviceClass), args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                AssertUtil.fail(e.toString());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                AssertUtil.fail(e.toString());
            }

            return null;
        }
    }

}
