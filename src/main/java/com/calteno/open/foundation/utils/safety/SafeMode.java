/*
 * Severity levels that SafeModeManager.inSafeMode derives from the launch crash count.
 */
package com.calteno.open.foundation.utils.safety;

public enum SafeMode {
    /**
     * 正常
     */
    NONE,
    /**
     * 中，此种情况App应该只弹框提示或上报错误等
     */
    MEDIUM,
    /**
     * 严重，此种情况App要主动清除本地缓存
     */
    SERIOUS,
}
