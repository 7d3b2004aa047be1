/*
 * Loads the "poplayer" group from AguaEntry, parses each entry's data into a BaseConfigItem keyed
 * by its namespace, and hands the map to the fetcher under biz type "agua". onInitialized loads
 * once right away, then registers an update listener that loads again after each finished update.
 * The fetcher must be a ConfigAdapterImpl, because the result is passed on through a cast to that
 * class.
 */
package com.alibaba.android.r.poplayer.adapter

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.agua.export.base.AguaInfo
import com.alibaba.android.agua.export.base.AguaUpdateInfo
import com.alibaba.android.agua.export.base.IDataCallback
import com.alibaba.android.r.poplayer.port.IConfigEntity
import com.alibaba.android.r.poplayer.port.IConfigFetcher
import com.alibaba.fastjson.JSON
import com.alibaba.poplayer.trigger.BaseConfigItem
import com.calteno.open.foundation.utils.concurrent.ThreadManager

class AguaConfigEntity : IConfigEntity {

    private fun requestAguaConfig(fetch: IConfigFetcher) {
        AguaEntry.getInstance()
                .getGroup("poplayer", object : IDataCallback<List<AguaInfo>> {
                    override fun onDataReceived(list: List<AguaInfo>) {
                        // LinkedHashMap keeps the list's order, and a repeated namespace replaces
                        // the earlier entry. If data is not valid JSON for BaseConfigItem,
                        // parseObject throws and updateConfigInner is not reached.
                        val cfgItems: MutableMap<String, BaseConfigItem> = LinkedHashMap()
                        for (info in list) {
                            cfgItems[info.namespace] = JSON.parseObject(info.data, BaseConfigItem::class.java)
                        }
                        (fetch as ConfigAdapterImpl).updateConfigInner("agua", cfgItems)
                    }
                })
    }

    override fun onInitialized(fetcher: IConfigFetcher) {
        requestAguaConfig(fetcher)
        AguaEntry.getInstance().registerUpdateListener(object : IDataCallback<AguaUpdateInfo> {

            // True when the status is not FINISHED or when either flag is "0". A missing flag does
            // not count, so FINISHED with success "1" and no IS_UPDATED still leads to a reload.
            private fun isUpdateIncomplete(data: AguaUpdateInfo): Boolean {
                if (AguaUpdateInfo.Status.FINISHED != data.status) {
                    return true
                }
                val updateSuccess = data.params[AguaUpdateInfo.ParamKeys.UPDATE_SUCCESS] as String?
                val isUpdated = data.params[AguaUpdateInfo.ParamKeys.IS_UPDATED] as String?
                return "0" == updateSuccess || "0" == isUpdated
            }

            override fun onDataReceived(data: AguaUpdateInfo) {
                if (isUpdateIncomplete(data)) {
                    return
                }
                // The reload is posted as a Runnable through ThreadManager instead of running
                // inside the listener callback.
                ThreadManager.post(0, object : Runnable {
                    override fun run() {
                        requestAguaConfig(fetcher)
                    }
                })
            }
        })
    }

    companion object

}
