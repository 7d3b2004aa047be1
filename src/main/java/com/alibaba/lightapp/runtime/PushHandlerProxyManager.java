/*
 * Keeps a process-wide table of push handler proxies keyed by name. registerPushHandlerProxy adds
 * or replaces an entry, and getRegisterPushHandler returns it, or null when the name is absent.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.lightapp.runtime.plugin.PushHandlerProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushHandlerProxyManager {

    /**
     * Being a ConcurrentHashMap, it can be used from several threads, but a null key or handler
     * throws NullPointerException.
     */
    private static Map<String,PushHandlerProxy> registeredPushHandlers = new ConcurrentHashMap<>();

    public static PushHandlerProxy getRegisterPushHandler(String name) {
        return registeredPushHandlers.get(name);
    }

    public static void registerPushHandlerProxy(String key, PushHandlerProxy pushHandlerProxy) {
        registeredPushHandlers.put(key,pushHandlerProxy);
    }
}
