/*
 * Reports a throwable as a PEDOMETER_ERROR event through UserTraceManager. The event carries the
 * caller's seed and the message followed by the stack frames. A configuration switch can turn
 * reporting off.
 */
package com.alibaba.health.pedometer.core.util;

import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常信息处理类
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class ThrowableHandler {

    public static boolean handle(Throwable t, String seed) {
        // The switch defaults to true; false is returned when reporting is disabled, so callers
        // can tell nothing was sent.
        if (!ConfigService.getBoolean("step_enable_throwable_handler", true)) {
            return false;
        }

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("seed", seed);

        // String.valueOf turns a null message into "null" instead of failing.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(t.getMessage()));
        // Frames are appended with no separator between them.
        for (StackTraceElement e : t.getStackTrace()) {
            stringBuilder.append(e.toString());
        }

        values.put("error", stringBuilder);
        UserTraceManager.onEvent(Constants.UserCase.PEDOMETER_ERROR, values, 0);

        return true;
    }

}
