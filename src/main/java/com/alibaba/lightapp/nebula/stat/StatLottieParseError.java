/*
 * Declares the lightapp "lottie_parse_fail" monitor point, which reports the name field as its
 * only dimension.
 */
package com.alibaba.lightapp.nebula.stat;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(module = "lightapp", monitorPoint = "lottie_parse_fail")
public class StatLottieParseError {
    @StatKey(keyName = "name", type = StatKey.Type.DIMENSION)
    public String name;
}
