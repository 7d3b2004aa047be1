/*
 * Builds test pop-up data: two JSON ConfigItem strings with one image each, and popupImmediately,
 * which sends the first item to the popup service. Each string embeds System.nanoTime() in its id,
 * so every call yields a fresh id.
 */
package com.alibaba.android.r.poplayer

import com.calteno.open.base.service.popup.ConfigItem
import com.calteno.open.base.service.popup.IPopupService
import com.calteno.open.base.service.popup.PopupParams
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.service.hub.ServiceHub
import java.lang.ref.WeakReference

/**
 * TestConfigEntity uses this as the key when it passes its config map to the fetcher.
 */
const val BIZ_ID = "test"

fun getImageTestData1(): String {
    return """
{
    "id": "this is a id ${System.nanoTime()}",
    "styleType": 2,
    "bizType": "home_page_poplayer",
    "payload": {
        "images": [
            {
                "url": "https://images.example/image/1004/process/ade79f08abb141a6b80ed726e1faf7f6.jpg",
                "width": 180,
                "height": 138
            }
        ],
        "jumpModel": {
            "url": "https://content.example/snow-book/index.html?item_id=4890850060627124439"
        },
        "backgroundMaskColor": "#BB000000",
        "closeModel": {
            "closeMode": 1
        },
        "penetrate": false
    },
    "config": {
        "priority": 1,
        "layerType": "level1",
        "displayTimes": 3,
        "page": {
            "uri": "pl_home_page"
        },
        "freq": {
            "freqSecs": 0,
            "freqMaxCount": 3
        }
    }
}
"""
}

/**
 * Differs from the first item only in image url and size, mask color and layerType ("level0"
 * instead of "level1").
 */
fun getImageTestData2(): String {
    return """
{
    "id": "this is a id ${System.nanoTime()}",
    "styleType": 2,
    "bizType": "home_page_poplayer",
    "payload": {
        "images": [
            {
                "url": "https://images.example/image/1004/process/c5146b3037ed4b0d88f5168d6934caee.jpg",
                "width": 289,
                "height": 179
            }
        ],
        "jumpModel": {
            "url": "https://content.example/snow-book/index.html?item_id=4890850060627124439"
        },
        "backgroundMaskColor": "#55000000",
        "closeModel": {
            "closeMode": 1
        },
        "penetrate": false
    },
    "config": {
        "priority": 1,
        "layerType": "level0",
        "displayTimes": 3,
        "page": {
            "uri": "pl_home_page"
        },
        "freq": {
            "freqSecs": 0,
            "freqMaxCount": 3
        }
    }
}
"""
}

fun popupImmediately() {
    val popupService = ServiceHub.getService(IPopupService::class.java)

    val params = PopupParams()
    // The !! throws if GsonUtil.parse returns null for the JSON.
    params.configItems = mutableListOf(GsonUtil.parse(getImageTestData1(), ConfigItem::class.java)!!)

    // The activity is held weakly, so the params do not keep it alive.
    params.activityRef = WeakReference(AppLifeCycleMonitor.getTopActivity())

    popupService.popup(params)
}
