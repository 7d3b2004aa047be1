/*
 * Map lookups with a default value: the first reports a failure when the key is absent, and the
 * second stays silent.
 */
package com.alibaba.lightapp.runtime.webview.preload

import com.calteno.open.foundation.utils.lang.AssertUtil

/**
 * 获取属性，如果为空则上报错误
 */
inline fun <reified T: Any?>  Map<*, *>.getAndAssertNull(key: String, defaultValue: T): T {
    val v = get(key)
    // A key that is present but mapped to null also counts as missing.
    return if (v != null) {
        v as T
    } else {
        AssertUtil.fail("$key not exist!")
        defaultValue
    }
}

fun <T> Map<*, *>.opt(key: String, defaultValue: T): T {
    // A null value or an absent key both yield the default.
    return (this[key] ?: defaultValue) as T
}
