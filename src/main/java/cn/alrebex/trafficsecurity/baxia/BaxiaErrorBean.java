/*
 * Monitoring record for a gateway response blocked by the security layer: the request URI, plus
 * whether the block was handed to the security component.
 */
package cn.alrebex.trafficsecurity.baxia;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@Keep
@StatItem(module = "baxia", monitorPoint = "baxia_error_monitor")
public class BaxiaErrorBean {
    @StatKey(keyName = "uri", type = StatKey.Type.DIMENSION)
    public String uri;
    @StatKey(keyName = "bxIntercept", type = StatKey.Type.DIMENSION)
    public String bxIntercept;

    public BaxiaErrorBean(String uri) {
        this.uri = uri;
    }

    /**
     * Stores true as "1" and false as "0" and returns this, so it chains after the constructor.
     */
    public BaxiaErrorBean bxIntercept(boolean bx) {
        this.bxIntercept = bx ? "1" : "0";
        return this;
    }
}
