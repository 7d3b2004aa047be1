/*
 * Annotated statistics item for the service hub route point; ServiceHubTrace sets initSuccess to
 * "1" or "0" and sends it as a dimension.
 */
package cn.alrebex.android.flutter.trace;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(
        module = ServiceHubTrace.MODULE,
        monitorPoint = ServiceHubTrace.POINT_INIT
)
public class ServiceInitStat {

    @StatKey(keyName = "init_success", type = StatKey.Type.DIMENSION)
    public String initSuccess;
}
