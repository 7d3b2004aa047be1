/*
 * Keeps the "poplayer" remote config as a parsed PopLayerAgua and exposes its feature flags and
 * lists. The single AguaUtil is built when instance is first read, because the holder object
 * initializes on first access. Its init parses the current value and registers a listener that
 * re-parses on each data push, replacing popLayerAgua as a whole. Accessors read the current
 * object on each call, so they follow the latest push.
 */
package com.alibaba.android.r.poplayer.utils

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.agua.export.base.AguaInfo
import com.alibaba.android.agua.export.base.IDataCallback
import com.calteno.open.foundation.utils.codec.GsonUtil

class AguaUtil {

    object SingleInstance {
        val instance = AguaUtil()
    }

    lateinit var popLayerAgua: PopLayerAgua
        private set

    companion object {
        val instance
            get() = SingleInstance.instance
    }

    init {
        // Loading before registering ensures popLayerAgua is set before any accessor runs, since
        // reading a lateinit property unset throws.
        loadConfig()
        AguaEntry.getInstance().registerListener(object : IDataCallback<AguaInfo> {
            override fun onDataReceived(info: AguaInfo) {
                loadConfig()
            }
        }, "poplayer")
    }

    private fun loadConfig() {
        val value = AguaEntry.getInstance().getValue("poplayer")
        // A null parse result falls back to defaults: all flags on, all lists empty.
        popLayerAgua = GsonUtil.parse(value, PopLayerAgua::class.java) ?: PopLayerAgua()
    }

    /**
     * 功能开关
     */
    fun enablePoplayer(): Boolean = popLayerAgua.featureSetting.enable
    fun enablePoplayerInnerTrace(): Boolean = popLayerAgua.featureSetting.enableInnerTrace
    fun enablePoplayerInnerStat(): Boolean = popLayerAgua.featureSetting.enableInnerStat

    /**
     *  禁用的弹层样式类型与 URL
     */
    fun disabledStyleType(): Array<String> = popLayerAgua.featureSetting.disabledStyleType
    fun disabledUrls(): Array<String> = popLayerAgua.featureSetting.disabledUrls
    fun hitWebErrors(): Array<Int> = popLayerAgua.featureSetting.hitWebErrors

}
