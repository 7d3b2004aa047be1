/*
 * Keeps one process-wide copy of the remote "PopLayerConfig" value, parsed from JSON by GsonUtil
 * into PopLayerAguaData. It parses the value again whenever AguaEntry reports new data for that
 * key. The getters read the current snapshot, and pageCheck tests a popup id and a page's tab and
 * subTab against the disabled lists.
 */
package com.alibaba.android.poplayer.utils

import android.text.TextUtils

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.agua.export.base.AguaInfo
import com.alibaba.android.agua.export.base.IDataCallback
import com.alibaba.android.poplayer.model.Page
import com.calteno.open.foundation.utils.codec.GsonUtil

class PopLayerAguaParser {
    /**
     * Kotlin initializes this object on first access, so building the parser, its first load and
     * its listener registration all happen on the first getInstance call.
     */
    object SingleInstance {
        val instance = PopLayerAguaParser()
    }

    /**
     * Each load swaps in a whole new object, and volatile makes the new reference visible to
     * threads that read the getters.
     */
    @Volatile
    private var config: PopLayerAguaData = PopLayerAguaData()

    companion object {
        fun getInstance() = SingleInstance.instance
    }

    init {
        // Loading before registering means a config exists even if no update ever arrives.
        loadConfig()
        
        // 注册配置更新监听
        AguaEntry.getInstance().registerListener(object : IDataCallback<AguaInfo> {
            override fun onDataReceived(taskInfo: AguaInfo) {
                loadConfig()
            }
        }, "PopLayerConfig")
    }

    private fun loadConfig() {
        try {
            val configStr = AguaEntry.getInstance().getValue("PopLayerConfig")
            val loadedConfig = GsonUtil.parse(configStr, PopLayerAguaData::class.java)
            // A null parse result and a thrown exception both reset config to defaults, which
            // drops any earlier valid value.
            config = loadedConfig ?: PopLayerAguaData()
        } catch (e: Exception) {
            // 解析失败时使用默认值
            config = PopLayerAguaData()
        }
    }

    val popLayerSizeConfig: PopLayerSizeConfig
        get() = config.popLayerSizeConfig

    val floatingBallSizeConfig: FloatingBallSizeConfig
        get() = config.floatingBallSizeConfig

    fun isPopLayerEnabled(): Boolean = config.poplayerEnable

    fun isFloatingBallEnabled(): Boolean = config.floatingBallEnable

    val disabledPopLayerUris: List<PageData>
        get() = config.disabledPoplayerUris

    val disabledFloatingBallUris: List<PageData>
        get() = config.disabledFloatingBallUris

    fun isPageDisabledForPopLayer(popLayerId: String, pageUri: Page): Boolean {
        return pageCheck(disabledPopLayerUris, popLayerId, pageUri)
    }

    fun isPageDisabledForFloatingBall(popLayerId: String, pageUri: Page): Boolean {
        return pageCheck(disabledFloatingBallUris, popLayerId, pageUri)
    }

    /**
     * Returns true at the first entry that matches, and an entry with neither id nor tab matches
     * nothing. For example, an entry with id "A" and an empty tab blocks popup "A" on every page.
     * An entry with tab "home" and no id blocks every popup on a page whose tab is "home" and
     * whose subTab equals the entry's. subTab is compared exactly, without the emptiness test used
     * for id and tab.
     */
    fun pageCheck(
        disabledUris: List<PageData>,
        popLayerId: String,
        pageUri: Page
    ): Boolean {
        if (disabledUris.isEmpty()) return false

        for (pageData in disabledUris) {
            val id = pageData.id
            val tab = pageData.tab

            val hasId = !TextUtils.isEmpty(id)
            val hasTab = !TextUtils.isEmpty(tab)

            when {
                hasId && !hasTab -> {
                    // id存在、Tab不存在，ID相同
                    if (pageData.id == popLayerId) {
                        return true
                    }
                }

                hasId && hasTab -> {
                    // id存在、Tab存在，ID相同、Tab相同、subTab相同
                    if (pageData.id == popLayerId &&
                        pageData.tab == pageUri.tab &&
                        pageData.subTab == pageUri.subTab
                    ) {
                        return true
                    }
                }

                !hasId && hasTab -> {
                    // id不存在、Tab存在，Tab相同、subTab相同
                    if (pageData.tab == pageUri.tab &&
                        pageData.subTab == pageUri.subTab
                    ) {
                        return true
                    }
                }
            }
        }

        return false
    }

}
