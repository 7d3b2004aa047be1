/*
 * Replaces the static os field of libcore.io.Libcore with a dynamic proxy, so that system hostname
 * lookups through getaddrinfo are answered from DnsManager when it holds a valid record. hookDns
 * installs the proxy once and reports install errors to the listener. OsInvokeHandler then sees
 * every Os call. It resolves only calls named getaddrinfo or android_getaddrinfo itself and
 * forwards everything else unchanged to the original object. Inside the handler, the listener gets
 * one callback at most: the first success or flag-read failure reports, then clears the field
 * under the handler's lock.
 */
package com.calteno.httpdns.usage.hook;

import android.system.OsConstants;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;
import com.calteno.httpdns.utils.TraceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

/**
 * 功能：用代理替换libcore.io.Libcore.os，系统的getaddrinfo解析改走httpdns
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HookHttpDnsHelper {
    /**
     * Does nothing while DnsManager is disabled. The original os object is read before the field
     * is overwritten so the handler can keep delegating to it, and the proxy implements
     * libcore.io.Os using Libcore's class loader. Any exception is logged and reported as
     * HOOK_OS_ERROR.
     */
    public static void hookDns(IDnsHookListener listener) {
        if (!DnsManager.isEnable()) {
            return;
        }
        try {
            //hook libcore.io.Libcore.os
            Class<?> LibcoreClass = Class.forName("libcore.io.Libcore");
            Field X = LibcoreClass.getField("os");
            Object originOS = X.get(null);
            Object iOsInterface = Proxy.newProxyInstance(
                    LibcoreClass.getClassLoader(),
                    new Class[]{Class.forName("libcore.io.Os")},
                    new OsInvokeHandler(originOS, listener));
            // This runs as the last step, so if any earlier step throws, Libcore.os keeps the
            // original object.
            X.set(null, iOsInterface);
        } catch (Exception e) {
            e.printStackTrace();
            DnsLog.e(e.toString());
            if (listener != null) {
                listener.hookFail("HOOK_OS_ERROR");
            }
        }
    }

    /**
     * os 运行方法callback
     */
    public static class OsInvokeHandler implements InvocationHandler {

        /**
         * Reflective handle to ai_flags on the hints argument, looked up lazily on the first
         * intercepted call. While it stays null the HTTPDNS path is skipped, and the lookup is
         * retried on the next call.
         */
        private Field aiFlagsField = null;
        /**
         * The original Os implementation that every call not answered from HTTPDNS is forwarded
         * to.
         */
        private Object target;
        /**
         * Set to null after its first callback so success or failure is reported only once.
         */
        private IDnsHookListener listener;

        OsInvokeHandler(Object target, IDnsHookListener listener) {
            this.target = target;
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            /**
             * 尝试httpdns获取ip并hook
             */
            if (TextUtils.equals("android_getaddrinfo", method.getName())
                    || TextUtils.equals("getaddrinfo", method.getName())) {
                try {
                    if (aiFlagsField == null) {
                        // args[1] is treated as the hints object passed to getaddrinfo.
                        aiFlagsField = args[1].getClass().getDeclaredField("ai_flags");
                        aiFlagsField.setAccessible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DnsLog.log("ai_flag get error:" + e);
                    synchronized (this) {
                        if (listener != null) {
                            listener.hookFail("HOOK_AI_FLAGS_ERROR");
                            listener = null;
                        }
                    }
                }
                try {
                    if (args != null && args.length > 1 && args[0] instanceof String) {
                        // Only a String hostname whose hints flags differ from AI_NUMERICHOST goes
                        // to HTTPDNS. A numeric-host lookup skips this block and reaches the
                        // original resolver at the end.
                        if (aiFlagsField != null && ((Integer) aiFlagsField.get(args[1])).intValue() != OsConstants.AI_NUMERICHOST) {
                            synchronized (this) {
                                if (listener != null) {
                                    listener.hookSuccess();
                                    listener = null;
                                }
                            }
                            String hostname = (String) args[0];
                            DnsLocalResponse dnsLocalResponse = DnsManager.getInstance().findDns(hostname);
                            // A null, invalid or empty-list response falls back to the system
                            // resolver instead of returning an empty array.
                            if (dnsLocalResponse != null && dnsLocalResponse.isValid() && ListUtils.isListValid(dnsLocalResponse.getIps())) {
                                // Each IP string becomes an InetAddress in the same order as the
                                // response list.
                                InetAddress[] inetAddresses = new InetAddress[dnsLocalResponse.getIps().size()];
                                for (int i = 0; i < dnsLocalResponse.getIps().size(); i++) {
                                    String ip = dnsLocalResponse.getIps().get(i);
                                    inetAddresses[i] = InetAddress.getByName(ip);
                                }
                                TraceUtils.trace("hookSuccess", "host:" + hostname + "-ip:" + ListUtils.listToString(dnsLocalResponse.getIps()));
                                DnsLog.log("hook-Success:" + dnsLocalResponse.getIps());
                                return inetAddresses;
                            } else {
                                return invokeOriginal(method, args);
                            }
                        }
                    }
                } catch (Throwable e) {
                    TraceUtils.trace("hookException", e.getMessage());
                    DnsLog.e("hook-exception:" + e);
                }
            }
            return invokeOriginal(method, args);
        }

        /**
         * Method.invoke wraps the target's exceptions in InvocationTargetException. Rethrowing the
         * cause gives callers the same exception the original Os threw, as if no proxy were
         * installed.
         */
        private Object invokeOriginal(final Method method, final Object[] args) throws Throwable {
            try {
                return method.invoke(target, args);
            } catch (Throwable e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
