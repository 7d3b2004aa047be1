/*
 * Forwards LWP connection and ping callbacks to ConnectStatTools, logging each one first.
 * onStartConnect opens a connection record with start(uuid, isMaster), and onConnectSuccess or
 * onConnectFailed closes it with end(uuid, success), so the uuid is the key that pairs them. Ping
 * callbacks feed startPing and monitorPing, but only while the net_lwp/ping_enable switch reads
 * true, and its fallback is true. The switch is read on every callback, so changing it between a
 * start and an end can leave one side unrecorded. Each method first offers the call to the
 * $ipChange hook and skips its own body when that hook takes it.
 */
package com.alibaba.android.rimet.adapter.lwp;

import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.lwp.monitor.ConnectStatTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.LWPConnectListener;

public class ConnectMonitorListener implements LWPConnectListener {

    @Override
    public void onConnectFailed(String uuid, boolean isMaster, Exception exception) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40223")) {
            ipChange.ipc$dispatch("40223", new Object[]{this, uuid, isMaster, exception});
            return;
        }
        ConnectStatTools.log(StringUtil.getAppendString("connect failed uuid:", uuid, ", isMaster:", String.valueOf(isMaster)));
        // Closes the record opened by start for this uuid with a failure result; the exception
        // itself is not passed on.
        ConnectStatTools.end(uuid, false);
    }

    @Override
    public void onConnectSuccess(String uuid, boolean isMaster) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40239")) {
            ipChange.ipc$dispatch("40239", new Object[]{this, uuid, isMaster});
            return;
        }
        ConnectStatTools.log(StringUtil.getAppendString("connect succ uuid:", uuid, ", isMaster:", String.valueOf(isMaster)));
        ConnectStatTools.end(uuid, true);
    }

    @Override
    public void onPingEnd(boolean lwsPing, boolean isSuccess, String reason, long timeCost) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40253")) {
            ipChange.ipc$dispatch("40253", new Object[]{this, lwsPing, isSuccess, reason, timeCost});
        } else if (AguaEntry.getInstance().getDictValue("net_lwp", "ping_enable", Boolean.TRUE)) {
            ConnectStatTools.log(StringUtil.getAppendString("ping uuid:", reason, ", Ping success cost:", String.valueOf(timeCost)));
            ConnectStatTools.monitorPing(lwsPing, isSuccess, timeCost);
        }
    }

    @Override
    public void onPingStart(String uuid, boolean hasFrozen, boolean foreQuickPing) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40277")) {
            ipChange.ipc$dispatch("40277", new Object[]{this, uuid, hasFrozen, foreQuickPing});
        } else if (AguaEntry.getInstance().getDictValue("net_lwp", "ping_enable", Boolean.TRUE)) {
            ConnectStatTools.log(StringUtil.getAppendString("ping uuid:", uuid, ", lwsPing ", String.valueOf(hasFrozen),
                    ", foreQuickPing ", String.valueOf(foreQuickPing), ", Ping start"));
            // Only foreQuickPing reaches startPing; uuid and hasFrozen appear in the log alone.
            ConnectStatTools.startPing(foreQuickPing);
        }
    }

    @Override
    public void onStartConnect(String uuid, boolean isMaster) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40286")) {
            ipChange.ipc$dispatch("40286", new Object[]{this, uuid, isMaster});
            return;
        }
        ConnectStatTools.log(StringUtil.getAppendString("start connect uuid:", uuid, ", isMaster:", String.valueOf(isMaster)));
        ConnectStatTools.start(uuid, isMaster);
    }

    /**
     * Static hook consulted at the top of every method in this class; while it is unset or
     * unsupported, the normal bodies run.
     */
    private static transient IpChange $ipChange;
}
