/*
 * Process-wide registry mapping either a Class or a String key to a service object. The two maps
 * are static ConcurrentHashMaps, so every access through the singleton shares them.
 * registerService replaces any earlier entry for the same key and ignores a null key or service.
 * getService returns the stored object cast to the caller's type, or null when nothing is
 * registered. init is called from IMContext.init and only stores the Context.
 */
package com.alibaba.wukong.im.context;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class IMModule {
    private static transient IpChange $ipChange;
    /**
     * The two maps are independent: a service registered under a Class is never found by a String
     * lookup, and the reverse also holds. Being concurrent, registration and lookup from different
     * threads need no extra lock.
     */
    private static final ConcurrentMap<Class<?>, Object> mServiceCache = new ConcurrentHashMap();
    private static final ConcurrentMap<String, Object> mStrServiceCache = new ConcurrentHashMap();
    private static IMModule sInstance;
    private Context mContext;

    public static synchronized IMModule getInstance() {
        IMModule iMModule;
        synchronized (IMModule.class) {
            if (AndroidInstantRuntime.support($ipChange, "18527")) {
                iMModule = (IMModule) $ipChange.ipc$dispatch("18527", new Object[0]);
            } else {
                if (sInstance == null) {
                    sInstance = new IMModule();
                }
                iMModule = sInstance;
            }
        }
        return iMModule;
    }

    private IMModule() {
    }

    /**
     * Package-private, so only code in this package, such as IMContext.init, can set the Context.
     */
    synchronized void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "18791")) {
            $ipChange.ipc$dispatch("18791", new Object[]{this, context});
        } else {
            this.mContext = context;
        }
    }

    public <T> void registerService(Class<T> key, Object service) {
        if (AndroidInstantRuntime.support($ipChange, "18803")) {
            $ipChange.ipc$dispatch("18803", new Object[]{this, key, service});
        } else if (key != null && service != null) {
            mServiceCache.put(key, service);
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller uses the result, not here. A null key throws NullPointerException from
     * ConcurrentHashMap.get, whereas registerService quietly ignores a null key.
     */
    public <T> T getService(Class<T> key) {
        if (AndroidInstantRuntime.support($ipChange, "18534")) {
            return (T) $ipChange.ipc$dispatch("18534", new Object[]{this, key});
        }
        Object service = mServiceCache.get(key);
        return service != null ? (T) service : null;
    }

    public void registerService(String key, Object service) {
        if (AndroidInstantRuntime.support($ipChange, "18816")) {
            $ipChange.ipc$dispatch("18816", new Object[]{this, key, service});
        } else if (key != null && service != null) {
            mStrServiceCache.put(key, service);
        }
    }

    public <T> T getService(String key) {
        if (AndroidInstantRuntime.support($ipChange, "18546")) {
            return (T) $ipChange.ipc$dispatch("18546", new Object[]{this, key});
        }
        Object service = mStrServiceCache.get(key);
        return service != null ? (T) service : null;
    }
}
