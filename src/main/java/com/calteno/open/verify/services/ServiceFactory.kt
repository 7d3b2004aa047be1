/*
 * Supplies built-in service implementations when none is registered, caching one instance per
 * interface class. Only ITraceLog and IAssert have defaults. Any other class calls AssertUtil.fail
 * and, if that returns, yields null. Null is not cached, so every later request for that class
 * fails the same way.
 */
package com.calteno.open.verify.services

import com.calteno.open.verify.adapter.DefaultAssertImpl
import com.calteno.open.verify.adapter.DefaultTraceLog
import com.calteno.open.verify.utils.AssertUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * 默认的服务工厂
 */
object ServiceFactory {
    private val serviceCache: MutableMap<Class<*>, Any> = ConcurrentHashMap()
    fun <T : IService?> generate(clazz: Class<T>): T? {
        // The whole check-then-create step runs under one lock so that two threads asking for the
        // same class share one instance; the concurrent map alone would not prevent a double
        // creation.
        synchronized(serviceCache) {
            var bean = serviceCache[clazz]
            if (bean == null) {
                // 使用默认实现
                bean = if (ITraceLog::class.java == clazz) {
                    DefaultTraceLog()
                } else if (IAssert::class.java == clazz) {
                    DefaultAssertImpl()
                } else {
                    AssertUtil.fail("Unknown class: $clazz")
                    null
                }
                if (bean != null) {
                    serviceCache[clazz] = bean
                }
            }
            return bean as T?
        }
    }
}
