/*
 * Record for the lottie_parse_fail monitor point, with a single string dimension, name.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

@StatItem(monitorPoint = "lottie_parse_fail", module = STStatConstant.MODULE_ST)
public class StatLottieParseError {

    @StatKey(keyName = "name", type = StatKey.Type.DIMENSION)
    public String name;

}
