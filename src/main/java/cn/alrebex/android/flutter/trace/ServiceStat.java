/*
 * Annotated statistics item for the service hub call point; ServiceHubTrace sets both fields, with
 * the code as a decimal string, and sends them as dimensions.
 */
package cn.alrebex.android.flutter.trace;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@StatItem(module = ServiceHubTrace.MODULE, monitorPoint = ServiceHubTrace.POINT_SERVICE)
public class ServiceStat {

    @StatKey(keyName = "service_name", type = StatKey.Type.DIMENSION)
    public String serviceName;

    @StatKey(keyName = "service_code", type = StatKey.Type.DIMENSION)
    public String serviceCode;
}
