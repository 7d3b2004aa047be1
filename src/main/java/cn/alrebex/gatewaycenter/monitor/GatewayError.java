/*
 * A monitoring record for gateway errors: its three public string fields are reported as
 * dimensions of the gateway_error_monitor point in the gateway module.
 */
package cn.alrebex.gatewaycenter.monitor;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(module = "gateway", monitorPoint = "gateway_error_monitor")
@Keep
public class GatewayError {

    @StatKey(keyName = "exceptionName", type = StatKey.Type.DIMENSION)
    public String exceptionName;

    @StatKey(keyName = "errorMsg", type = StatKey.Type.DIMENSION)
    public String errorMsg;

    @StatKey(keyName = "tag", type = StatKey.Type.DIMENSION)
    public String tag;

    /**
     * A null throwable leaves every field null, tag included. Otherwise the simple class name is
     * stored, along with Throwable.toString(), which is the full class name plus any message.
     */
    public GatewayError(Throwable e, String tag) {
        if (e == null) {
            return;
        }

        exceptionName = e.getClass().getSimpleName();
        errorMsg = e.toString();
        this.tag = tag;
    }

}
