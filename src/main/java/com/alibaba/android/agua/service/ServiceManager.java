/*
 * Resolves interface implementations from a registry, filling misses from ServiceFactory defaults;
 * setService registrations replace defaults for later lookups.
 */
package com.alibaba.android.agua.service;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.util.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    private static Map<Class, Object> serviceMap = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clz) {
        Object obj = serviceMap.get(clz);
        if (obj == null) {
            // Concurrent misses for one interface both reach the factory, which hands both the
            // same cached instance.
            T ret = ServiceFactory.generate(clz);
            if (ret != null) {
                // Because defaults are registered through setService, lazily fetching the default
                // IEnvironmentGetter also stamps the app init time.
                setService(clz, ret);
            }
            obj = ret;
        }

        AssertUtil.mustNotNull(obj, "No impl: " + clz);
        return (T)obj;
    }

    public static void setService(Class clz, Object obj) {
        AssertUtil.mustOk(clz != null && clz.isInterface());
        serviceMap.put(clz, obj);
        // registering the environment getter marks the app init time
        if (clz == IEnvironmentGetter.class) {
            AguaEnv.getInstance()
                .setInitAppTimeStamp(AguaModelHelper.currentServerTimeMillis());
        }
    }

}
