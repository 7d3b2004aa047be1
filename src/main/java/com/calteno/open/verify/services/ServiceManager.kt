/*
 * Registry mapping service interface classes to their implementations. getService checks the
 * registry first, then falls back to ServiceFactory and registers what it returns, so later
 * lookups skip the factory. get only reads the registry and never creates anything.
 */
package com.calteno.open.verify.services

import com.calteno.open.verify.utils.AssertUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * 服务管理类
 */
object ServiceManager {

    private val serviceCache: MutableMap<Class<*>, Any> = ConcurrentHashMap()

    fun <T : IService> getService(clazz: Class<T>): T? {
        var obj: Any? = serviceCache[clazz]
        if (obj == null) {
            obj = ServiceFactory.generate(clazz)
            if (obj != null) {
                setService(clazz, obj)
            }
        }
        // obj is null here only when neither the registry nor the factory has an implementation;
        // the message names the missing class.
        AssertUtil.mustNotNull(obj, "No impl: $clazz")
        return obj as T?
    }

    /**
     * 添加服务实现
     *
     * @param clazz 对应接口类型
     * @param obj 对应的实现类
     */
    fun setService(clazz: Class<out IService>, obj: Any) {
        // Only interface classes are accepted as keys; registering under the same interface
        // replaces the earlier implementation.
        AssertUtil.mustOk(clazz.isInterface)
        serviceCache[clazz] = obj
    }

    /**
     * 已注册的实现，没有时为null
     */
    fun <T : IService> get(clazz: Class<T>): T? {
        return serviceCache[clazz] as T?
    }
}
