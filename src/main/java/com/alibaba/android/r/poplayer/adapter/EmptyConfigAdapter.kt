/*
 * A config adapter that does nothing: setup and observer registration are no-ops, and every key
 * lookup returns an empty string.
 */
package com.alibaba.android.r.poplayer.adapter

import android.content.Context
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.norm.IConfigAdapter

class EmptyConfigAdapter : IConfigAdapter {
    override fun initializeConfigContainer(context: Context, popLayer: PopLayer?) {}

    override fun addConfigObserver(context: Context, popLayer: PopLayer?) {}

    override fun getConfigItemByKey(context: Context, key: String): String {
        return ""
    }
}
