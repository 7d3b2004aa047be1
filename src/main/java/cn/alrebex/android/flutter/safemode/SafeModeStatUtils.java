/*
 * Reports a Flutter safe-mode failure together with the current stored retry count. statFailPhrase
 * sends the event twice: once as an annotated stat item through the statistics interface, and once
 * as a monitor proxy through Seer. Both reports use the same module, point and dimensions, and a
 * trace line follows.
 */
package cn.alrebex.android.flutter.safemode;

import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

public class SafeModeStatUtils {
    private static transient IpChange $ipChange;
    /**
     * Phrase values for boot and lazy failures; statFailPhrase records whatever string it
     * receives.
     */
    public static final String FAIL_PHRASE_BOOT = "0";
    public static final String FAIL_PHRASE_LAZY = "1";
    public static final String MODULE = "flutter";
    public static final String POINT = "flutter_safe_mode";

    public static void statFailPhrase(final String failPhrase) {
        if (AndroidInstantRuntime.support($ipChange, "21871")) {
            $ipChange.ipc$dispatch("21871", new Object[]{failPhrase});
            return;
        }
        // The count is read once and shared by both reports, so a stored 2 becomes "2" in each;
        // this may be the first use that builds the strategy singleton.
        final String retryTimes = String.valueOf(FlutterSafeStrategy.instance().getRetryTimes());
        SafeModeStatItem item = new SafeModeStatItem();
        item.retryTimes = retryTimes;
        item.failPhrase = failPhrase;
        IStatistics port = InterfaceFactory.getInstance().getInterface(IStatistics.class);
        // When no port is registered the statistics report is skipped, but the Seer report and the
        // trace still run.
        AssertUtil.mustNotNull(port);
        if (port != null) {
            port.statTechEvent(item);
        }
        SafeModeStatItemProxy statItemProxy = SafeModeStatItemProxy.Builder.create().setRetryTimes(retryTimes).setFailPhrase(failPhrase).build();
        Seer.getMonitorTracker().monitor(statItemProxy);
        // For a boot failure with count 2 the trace reads "0 retry_times: 2".
        FlutterTraceUtils.trace(FlutterSafeStrategy.TAG, String.format("%s retry_times: %s", failPhrase, retryTimes));
    }

    /**
     * These annotations name the same module, point and keys as SafeModeStatItemProxy, so the two
     * channels report matching records.
     */
    @StatItem(module = "flutter", monitorPoint = "flutter_safe_mode")
    @ModulePoint(module = "flutter", point = "flutter_safe_mode")
    public static class SafeModeStatItem extends MonitorTarget {
        @StatKey(keyName = "fail_phrase", type = StatKey.Type.DIMENSION)
        @Dim(name = "fail_phrase")
        public String failPhrase;
        @StatKey(keyName = "retry_times", type = StatKey.Type.DIMENSION)
        @Dim(name = "retry_times")
        public String retryTimes;
    }
}
