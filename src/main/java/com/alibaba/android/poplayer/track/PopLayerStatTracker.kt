/*
 * Sends click and exposure events for pop layer configs to the Seer tracker. Each method builds a
 * bizArgs map from the config's id, style and url. It picks the element name by config type: type
 * 1 gets a floating_ball name and every other type a poplayer name. Exposure for type 1 is sent
 * once per config id, because the shared set below is never cleared.
 */
package com.alibaba.android.poplayer.track

import com.alibaba.android.poplayer.model.PopConfig
import com.calteno.open.seer.adapter.Seer
import com.calteno.open.seer.adapter.event.ClickEvent
import com.calteno.open.seer.adapter.event.ExposureEvent
import com.calteno.open.seer.port.config.LogCategory

import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet

object PopLayerStatTracker {
    /**
     * Thread-safe set of config ids whose floating ball exposure has already been sent; it keeps
     * insertion order and only grows.
     */
    private val exposedConfigIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /**
     * Set.add returns true only when the id is new, so "a" gives true on the first call and false
     * on every later call.
     */
    fun shouldExposeFloatingBall(configId: String): Boolean = exposedConfigIds.add(configId)

    fun updateClickClose(popConfig: PopConfig) {
        val bizArgs: MutableMap<String, String> = HashMap()
        bizArgs.put("source_id", popConfig.id)
        bizArgs.put("style", popConfig.style.toString())
        bizArgs.put("url", popConfig.url)

        val event = ClickEvent()
        event.setModule("operating_module")
        event.setModulePosition("")
        event.setElementPosition("")
        // Close and detail clicks share the same args and differ only in the element name.
        event.setElement(if (popConfig.type == 1) "floating_ball_close" else "poplayer_close")
        event.setBizArgs(bizArgs)
        Seer.getTracker().click(event)
    }

    fun updateClickJumpDetail(popConfig: PopConfig) {
        val bizArgs: MutableMap<String, String> = HashMap()
        bizArgs.put("source_id", popConfig.id)
        bizArgs.put("style", popConfig.style.toString())
        bizArgs.put("url", popConfig.url)

        val event = ClickEvent()
        event.setModule("operating_module")
        event.setModulePosition("")
        event.setElementPosition("")
        event.setElement(if (popConfig.type == 1) "floating_ball_detail" else "poplayer_detail")
        event.setBizArgs(bizArgs)
        Seer.getTracker().click(event)
    }

    fun updatePageExposure(popConfig: PopConfig) {
        // Type 1 returns early once its id is recorded; other types are reported on every call and
        // never touch the set.
        if (popConfig.type == 1 && !shouldExposeFloatingBall(popConfig.id)) {
            return
        }
        val bizArgs: MutableMap<String, String> = HashMap()
        bizArgs.put("source_id", popConfig.id)
        bizArgs.put("style", popConfig.style.toString())
        bizArgs.put("url", popConfig.url)

        val event = ExposureEvent()
        event.setModule("operating_module")
        event.setModulePosition("")
        event.setElement(if (popConfig.type == 1) "floating_ball" else "poplayer")
        event.setElementPosition("")
        event.setBizArgs(bizArgs)
        // Only the exposure event is marked RealTime; the click events keep the tracker's default
        // category.
        event.setLogCategory(LogCategory.RealTime)
        Seer.getTracker().exposure(event)
    }
}
