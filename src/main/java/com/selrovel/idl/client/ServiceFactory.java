/*
 * Hands out one cached dynamic proxy per RPC interface; each call on the proxy goes to an RpcCall
 * built from the interface's AppName, Alias and BizName annotations.
 */
package com.selrovel.idl.client;

import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;
import com.selrovel.idl.BizName;
import com.selrovel.idl.service.SClient;
import com.selrovel.idl.service.SRemote;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Service服务订阅工厂类
 */
public class ServiceFactory {

    private static final ConcurrentMap<Class<?>, Object> cache = new ConcurrentHashMap<>();

    private ServiceFactory() {
        //nothing to do
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> service) {
        // The whole lookup and creation runs under one lock, so two threads asking for the same
        // interface at once get the same proxy rather than two.
        synchronized(cache) {
            T serv = (T) cache.get(service);
            if(serv != null) {
                return serv;
            } else {
                if(service.isInterface()) {
                    // Only interfaces extending SRemote or SClient get a proxy; any other
                    // interface, or a class, raises IllegalArgumentException and nothing is
                    // cached.
                    if(SRemote.class.isAssignableFrom(service) || SClient.class.isAssignableFrom(service)) {
                        // Each annotation is optional; a missing one passes null, and RpcCall then
                        // skips the Adaptor prefix, the domain override or the biz-name attribute.
                        AppName appName = service.getAnnotation(AppName.class);
                        String appNameValue = null;
                        if (appName != null){
                            appNameValue = appName.value();
                        }
                        Alias alias = service.getAnnotation(Alias.class);
                        String alisaValue = null;
                        if (alias != null) {
                            alisaValue = alias.value();
                        }
                        BizName bizName = service.getAnnotation(BizName.class);
                        String bizNameValue = null;
                        if (bizName != null){
                            bizNameValue = bizName.value();
                        }
                        // The Alias value goes into RpcCall's serviceName slot, where url uses it
                        // in place of the domain derived from the interface name.
                        serv = (T) Proxy.newProxyInstance(
                                service.getClassLoader(),
                                new Class<?>[]{service},
                                new RpcCall(appNameValue,alisaValue,bizNameValue));
                        cache.put(service, serv);
                        return serv;
                    } else {
                        throw new IllegalArgumentException("Not a RPC client interface: " + service);
                    }
                } else {
                    throw new IllegalArgumentException("Not a interface: " + service);
                }
            }
        }
    }

}
