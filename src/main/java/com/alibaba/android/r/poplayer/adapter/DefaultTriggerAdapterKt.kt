/*
 * Adapts an optional port-level ITriggerAdapter to the library's ITriggerAdapter by forwarding
 * both calls unchanged. A null receiver gets a DefaultTriggerAdapter instead.
 */
@file:JvmName("DefaultTriggerAdapterKt")

package com.alibaba.android.r.poplayer.adapter

import android.app.Activity
import com.alibaba.poplayer.norm.ITriggerAdapter

fun com.alibaba.android.r.poplayer.port.ITriggerAdapter?.wrapTriggerAdapter(): ITriggerAdapter {
    return this?.let {
        object : ITriggerAdapter {
            override fun generateActivityInfo(activity: Activity?): String? {
                // this@wrapTriggerAdapter refers to the wrapped port adapter, not the anonymous
                // object, so the call does not recurse.
                return this@wrapTriggerAdapter.generateActivityInfo(activity)
            }

            override fun generateUri(activity: Activity?, pageName: String?): String? {
                return this@wrapTriggerAdapter.generateUri(activity, pageName)
            }
        }
    } ?: DefaultTriggerAdapter()
}
