/*
 * Receives sync batches of DebugWebViewOrder records and turns the newest one into a per-user
 * WebView debug setting. onReceived acknowledges the batch, picks the last order and branches on
 * its debugType to enableWebViewDebug or disableWebViewDebug. Both helpers write the same two
 * preference keys: a boolean switch and the order serialized as JSON. Whichever order is handled
 * last decides the stored state.
 */
package com.alibaba.lightapp.runtime.sync;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class DevToolsSyncHandler extends SyncParaDataHandler<DebugWebViewOrder> {
    private static transient IpChange $ipChange;

    public DevToolsSyncHandler() {
        super(12150, DebugWebViewOrder.class);
    }

    private void disableWebViewDebug(DebugWebViewOrder debugWebViewOrder) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75492")) {
            change.ipc$dispatch("75492", new Object[]{this, debugWebViewOrder});
            return;
        }
        // The switch is written before the JSON, so if serialization throws, the switch is still
        // off and the previously stored info string stays as it was.
        PreferenceUtils.setUserBoolean("WEBVIEW_DEBUG_START_SWITCH_KEY", false);
        try {
            PreferenceUtils.setUserString("WEBVIEW_DEBUG_INFO_KEY", FastJsonProxy.toJSONString(debugWebViewOrder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableWebViewDebug(DebugWebViewOrder debugWebViewOrder) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75496")) {
            change.ipc$dispatch("75496", new Object[]{this, debugWebViewOrder});
            return;
        }
        // A serialization failure is only printed, leaving the switch true next to whatever info
        // string was stored earlier.
        PreferenceUtils.setUserBoolean("WEBVIEW_DEBUG_START_SWITCH_KEY", true);
        try {
            PreferenceUtils.setUserString("WEBVIEW_DEBUG_INFO_KEY", FastJsonProxy.toJSONString(debugWebViewOrder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceived(List<DebugWebViewOrder> list, SyncAck syncAck) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75498")) {
            change.ipc$dispatch("75498", new Object[]{this, list, syncAck});
            return;
        }
        // The batch is acknowledged before anything is checked, so it counts as handled even when
        // it is empty or its order is ignored below.
        syncAck.success();
        if (list == null || list.isEmpty()) {
            RuntimeTrace.trace("WebConfig", "", "DevToolsSyncHandler_Fail", "onTaskRemindArrived,list is empty ");
            return;
        }
        // Only the last order in the batch is applied. With three orders, index 2 is used and the
        // first two are dropped.
        DebugWebViewOrder debugWebViewOrder = list.get(list.size() - 1);
        // Tracing the JSON is best effort: a serialization error is printed and does not stop the
        // order from being applied.
        try {
            RuntimeTrace.trace("WebConfig", "", "DevToolsSyncHandler_Result", "debugWebViewOrder= ", FastJsonProxy.toJSONString(debugWebViewOrder));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null order or null debugType does nothing. 0 switches debugging on, 1 switches it off,
        // and any other value is ignored.
        if (debugWebViewOrder != null && debugWebViewOrder.debugType != null) {
            switch (debugWebViewOrder.debugType.intValue()) {
                case 0:
                    enableWebViewDebug(debugWebViewOrder);
                    return;
                case 1:
                    disableWebViewDebug(debugWebViewOrder);
                    return;
                default:
                    return;
            }
        }
    }
}
