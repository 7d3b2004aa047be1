/*
 * Exposes pop layer and floating ball switches, size configs and per-page disable checks by
 * forwarding each call to one shared parser instance. It also reads two separate values straight
 * from the AGUA dictionary, each with a default.
 */
package com.alibaba.android.poplayer.utils

import com.alibaba.android.agua.export.AguaEntry
import com.alibaba.android.poplayer.model.Page

/**
 * AGUA 控制开关管理器
 * 直接调用 AGUA dictionary
 */
object PopLayerAguaController {
    private val parser = PopLayerAguaParser.getInstance()

    fun getFloatingBallSizeConfig(): FloatingBallSizeConfig {
        return parser.floatingBallSizeConfig
    }

    fun getPopLayerSizeConfig(): PopLayerSizeConfig {
        return parser.popLayerSizeConfig
    }

    fun isPopLayerEnabled(): Boolean = parser.isPopLayerEnabled()

    fun isFloatingBallEnabled(): Boolean = parser.isFloatingBallEnabled()

    fun isPageDisabledForPopLayer(popLayerId: String, page: Page): Boolean {
        return parser.isPageDisabledForPopLayer(popLayerId, page)
    }

    fun isPageDisabledForFloatingBall(popLayerId: String, page: Page): Boolean {
        return parser.isPageDisabledForFloatingBall(popLayerId, page)
    }

    fun getScanSuccessTips(defaultTips: String): String {
        // The lookup receives the default, and the result is cast with as, so a stored value of
        // another type throws ClassCastException.
        return AguaEntry.getInstance().getDictValue("pop_layer_config", "scan_success_tips", defaultTips) as String
    }

    fun enViewOrderReverse(): Boolean {
        // Falls back to false when the dictionary has no entry.
        return AguaEntry.getInstance().getDictValue("floating_ball_config", "view_order_reverse", false) as Boolean
    }
}
