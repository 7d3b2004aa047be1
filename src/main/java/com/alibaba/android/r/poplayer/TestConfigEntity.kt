/*
 * When initialized, parses both test items, keys them by id and passes them to the fetcher under
 * BIZ_ID.
 */
package com.alibaba.android.r.poplayer

import com.alibaba.android.r.poplayer.port.IConfigEntity
import com.alibaba.android.r.poplayer.port.IConfigFetcher
import com.calteno.open.base.service.popup.ConfigItem
import com.calteno.open.foundation.utils.codec.GsonUtil

class TestConfigEntity : IConfigEntity {
    override fun onInitialized(fetcher: IConfigFetcher) {
        val map = HashMap<String, ConfigItem>(3)

        // A null parse is skipped. Each call takes a separate nanoTime reading, so the two items
        // get separate ids.
        GsonUtil.parse(getImageTestData1(), ConfigItem::class.java)?.let {
            map[it.id] = it
        }

        GsonUtil.parse(getImageTestData2(), ConfigItem::class.java)?.let {
            map[it.id] = it
        }

        fetcher.updateConfig(BIZ_ID, map)
    }
}
