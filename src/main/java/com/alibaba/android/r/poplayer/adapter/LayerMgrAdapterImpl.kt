/*
 * Holds PopLayer's layer-priority configuration as a JSON object read from Agua under
 * "poplayer_layer_config". When that value is empty, a built-in table is used instead. Setup loads
 * it once and registers a listener that reloads it on each Agua update. Every load ends by asking
 * the layer manager's config manager to update.
 */
package com.alibaba.android.r.poplayer.adapter

import android.text.TextUtils
import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.agua.export.base.AguaInfo
import com.alibaba.android.agua.export.base.IDataCallback
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter
import com.alibaba.poplayer.layermanager.LayerManager
import com.calteno.open.foundation.utils.lang.JsonHelper
import org.json.JSONObject

/**
 * 根据外部设置的value的图层优先级，设置具体的图层优先级
 */
class LayerMgrAdapterImpl : ILayerMgrAdapter {

    companion object {

        /**
         * The built-in fallback sets "layer_manager_config" to the table "default". In that table,
         * level1 to level20 map to levels 100 to 2000 in steps of 100; for example, level7 is 700.
         */
        private val defaultConfig = """
{
    "layer_manager_config":"default",
    "default": {
        "level1": {"level": 100},
        "level2": {"level": 200},
        "level3": {"level": 300},
        "level4": {"level": 400},
        "level5": {"level": 500},
        "level6": {"level": 600},
        "level7": {"level": 700},
        "level8": {"level": 800},
        "level9": {"level": 900},
        "level10": {"level": 1000},
        "level11": {"level": 1100},
        "level12": {"level": 1200},
        "level13": {"level": 1300},
        "level14": {"level": 1400},
        "level15": {"level": 1500},
        "level16": {"level": 1600},
        "level17": {"level": 1700},
        "level18": {"level": 1800},
        "level19": {"level": 1900},
        "level20": {"level": 2000}
    }
}
        """

    }

    /**
     * Null until the first load, then replaced as a whole on each reload.
     */
    private var config: JSONObject? = null

    override fun initializeConfigContainer(layerManager: LayerManager) {
        AguaEntry.getInstance().registerListener(object : IDataCallback<AguaInfo> {
            override fun onDataReceived(info: AguaInfo?) {
                loadLayerConfig(layerManager)
            }
        }, "poplayer_layer_config")
        // Loads right away so a config exists before any Agua update arrives.
        loadLayerConfig(layerManager)
    }

    private fun loadLayerConfig(layerManager: LayerManager) {
        val tmp = AguaEntry.getInstance().getValue("poplayer_layer_config")
        config = JsonHelper.createJSONObject(if (TextUtils.isEmpty(tmp)) defaultConfig else tmp)
        // Runs only after config has been replaced, so the update comes after the new table is in
        // place.
        layerManager.configMgr.updateConfig()
    }

    override fun addConfigObserver(layerManager: LayerManager) {

    }

    override fun getConfigByKey(key: String): String {
        // Returns the string form of a top-level value; for example, "default" gives that object's
        // JSON text. A missing key gives an empty string, and so does any key before the first
        // load.
        return config?.optString(key) ?: ""
    }
}
