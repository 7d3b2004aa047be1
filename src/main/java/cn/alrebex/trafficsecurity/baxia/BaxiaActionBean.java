/*
 * Statistics record of the disposal action the security component chose for a blocked call;
 * BaxiaResponseInterceptor fills it with the request URI, the main action's name and the sub
 * action value as a decimal string.
 */
package cn.alrebex.trafficsecurity.baxia;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@Keep
@StatItem(module = "baxia", monitorPoint = "baxia_action")
public class BaxiaActionBean {
    @StatKey(keyName = "uri", type = StatKey.Type.DIMENSION)
    public String uri;
    @StatKey(keyName = "mainAction", type = StatKey.Type.DIMENSION)
    public String mainAction;
    @StatKey(keyName = "subAction", type = StatKey.Type.DIMENSION)
    public String subAction;

    public BaxiaActionBean(String uri, String mainAction, String subAction) {
        this.uri = uri;
        this.mainAction = mainAction;
        this.subAction = subAction;
    }
}
