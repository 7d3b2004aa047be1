/*
 * Stat record for the h5pay_result monitor point of the tiny_app module, with the same four string
 * dimensions as the call_h5pay record; the class is kept through code shrinking.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.stat;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(module = "tiny_app", monitorPoint = "h5pay_result")
@Keep
public class MiniAppPayResultMonitorBean {

    @StatKey(keyName = "app_version", type = StatKey.Type.DIMENSION)
    public String app_version;
    @StatKey(keyName = "platform", type = StatKey.Type.DIMENSION)
    public String platform;
    @StatKey(keyName = "status_code", type = StatKey.Type.DIMENSION)
    public String status_code;
    @StatKey(keyName = "result_code", type = StatKey.Type.DIMENSION)
    public String result_code;
}
