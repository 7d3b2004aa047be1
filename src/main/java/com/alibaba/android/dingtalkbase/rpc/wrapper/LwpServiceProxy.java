/*
 * Hands out one cached dynamic proxy per RPC interface, and its handler hooks result handling into
 * every call. get() checks that the class is an interface extending SRemote or SClient, then
 * creates and caches a proxy whose ServiceProxy first calls LwpResultHandler.attachCallback and
 * then forwards the call to the object from ServiceFactory.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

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

public class LwpServiceProxy {
  /**
   * Maps each interface class to its proxy, so repeated get calls return the same instance.
   */
  private static final ConcurrentMap<Class<?>, Object> proxyCache = new ConcurrentHashMap<>();

  private LwpServiceProxy() {
  }

  public static <T> T get(Class<T> serviceClass) {
    // The whole lookup-and-create runs under one lock, so two threads asking for the same class
    // cannot both build a proxy.
    synchronized (proxyCache) {
      Object instance = proxyCache.get(serviceClass);
      if (instance != null) {
        return (T) instance;
      }

      if (!serviceClass.isInterface()) {
        throw new IllegalArgumentException("Not a interface: " + serviceClass);
      }

      // A class extending either SRemote or SClient is accepted; any other interface is rejected.
      if (!SRemote.class.isAssignableFrom(serviceClass)
        && !SClient.class.isAssignableFrom(serviceClass)) {
        throw new IllegalArgumentException("Not a RPC client interface: " + serviceClass);
      }

      T proxyInstance = (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
        new ServiceProxy(serviceClass));
      proxyCache.put(serviceClass, proxyInstance);
      return proxyInstance;
    }
  }

  public static class ServiceProxy implements InvocationHandler {
    private final Class serviceClass;

    ServiceProxy(Class serviceClass) {
      this.serviceClass = serviceClass;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      try {
        // The callback is wrapped before forwarding, so the adapter is in place before the real
        // call can complete.
        LwpResultHandler.attachCallback(serviceClass, method, args);
        Object object = ServiceFactory.get(serviceClass);
        // Failures from the reflective call go to DDAssert.fail and are not rethrown.
        method.invoke(object, args);
      } catch (IllegalAccessException e) {
        DDAssert.fail(e);
      } catch (InvocationTargetException e) {
        DDAssert.fail(e);
      }
      // The handler returns null, so callers get results only through their callback.
      return null;
    }
  }
}
