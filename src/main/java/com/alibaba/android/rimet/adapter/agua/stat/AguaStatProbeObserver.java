/*
 * Answers probe notifications by reporting the local state of one Agua namespace to
 * PushConfigCallbackService. notify filters the payload and records its taskId in lastTaskId so
 * that a repeated task is answered once. It then sends an immediate report and schedules a second
 * one after the payload's delay. sendProbeCallback builds each report from the namespace's current
 * AguaInfo, and its RPC callbacks only write trace lines through trace and traceError.
 */
package com.alibaba.android.rimet.adapter.agua.stat;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.rimet.adapter.lwp.probe.IProbeObserver;
import com.alibaba.android.rimet.sceneknife.service.CallbackRequest;
import com.alibaba.android.rimet.sceneknife.service.PushConfigCallbackService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class AguaStatProbeObserver implements IProbeObserver<StatProbeData> {
    private static transient IpChange $ipChange;
    /**
     * Task id of the last accepted probe, compared in notify so that the same taskId arriving
     * again is skipped; it starts as null.
     */
    private volatile String lastTaskId;

    /**
     * Sends one callback report for the probe; z marks the delayed second report and becomes the
     * "type" entry, "1" when delayed and "0" for the immediate one.
     */
    private void sendProbeCallback(final StatProbeData statProbeData, final boolean z) {
        String str;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39152")) {
            ipChange.ipc$dispatch("39152", new Object[]{this, statProbeData, z});
            return;
        }
        AguaInfo info = AguaEntry.getInstance().getInfo(statProbeData.namespace);
        // value_sign depends on the namespace entry: invalid info gives an empty string, NORMAL
        // format gives the Base64 of the MD5 string of the data, and any other format uses the
        // sign the info already carries.
        if (info.isValid()) {
            if (info.getFormat() == AguaFormat.NORMAL) {
                // Base64 flag 0 is DEFAULT, which ends the output with a newline; trim removes it
                // so the sign carries no trailing whitespace.
                str = Base64.encodeToString(Md5Utils.getMD5(info.getData()).getBytes(), 0).trim();
            } else {
                str = info.getSign();
            }
        } else {
            str = "";
        }
        CallbackRequest callbackRequest = new CallbackRequest();
        callbackRequest.task_id = statProbeData.taskId;
        callbackRequest.type = "type_probe_analysis";
        callbackRequest.status = "execute_ok";
        callbackRequest.time = AndTools.getLwpOrSystemTime();
        HashMap hashMap = new HashMap();
        // The map is attached to the request before it is filled, so the puts below write straight
        // into callbackRequest.paramMap.
        callbackRequest.paramMap = hashMap;
        hashMap.put("type", z ? "1" : "0");
        callbackRequest.paramMap.put("namespace", statProbeData.namespace);
        callbackRequest.paramMap.put("value_sign", str);
        callbackRequest.paramMap.put("version", AguaEntry.getInstance().getCurrentValidVersion());
        // The scene is "0" while the app is in the foreground and "2" otherwise, judged when each
        // report is built, so the delayed report can differ from the immediate one.
        callbackRequest.paramMap.put("log_app_scene", AppLifeCycleMonitor.isForeground() ? "0" : "2");
        // Both callbacks only trace the outcome, and a failed report is not sent again.
        BaseCallbackProxy<LwpResponse> baseCallbackProxy = new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "39051")) {
                    ipChange.ipc$dispatch("39051", new Object[]{this, error});
                    return;
                }
                AguaStatProbeObserver.this.traceError("AguaStatProbeObserver", "error taskId:" + statProbeData.taskId + " isDelay:" + z);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "39061")) {
                    ipChange.ipc$dispatch("39061", new Object[]{this, response});
                    return;
                }
                AguaStatProbeObserver.this.trace("AguaStatProbeObserver", "response: taskId:" + statProbeData.taskId + " isDelay:" + z);
            }
        };
        trace("AguaStatProbeObserver", "start request taskId:" + statProbeData.taskId + " isDelay:" + z);
        // The outcome reaches this class only through baseCallbackProxy; nothing is returned to
        // notify.
        LwpServiceProxy.get(PushConfigCallbackService.class).callback(callbackRequest, (RequestHandler) baseCallbackProxy);
    }

    public void trace(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39117")) {
            ipChange.ipc$dispatch("39117", new Object[]{this, str, str2});
            return;
        }
        TraceUtilsV2.aguaInfo(str, TOCTrackerMsgBean.builder().setMsg(str2).build());
    }

    /**
     * Same as trace, but at error level through TraceUtilsV2.aguaError.
     */
    public void traceError(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39126")) {
            ipChange.ipc$dispatch("39126", new Object[]{this, str, str2});
            return;
        }
        TraceUtilsV2.aguaError(str, TOCTrackerMsgBean.builder().setMsg(str2).build());
    }

    @Override // com.alibaba.android.rimet.adapter.lwp.probe.IProbeObserver
    public int code() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39097")) {
            return ((Number) ipChange.ipc$dispatch("39097", new Object[]{this})).intValue();
        }
        return 63;
    }

    @Override // com.alibaba.android.rimet.adapter.lwp.probe.IProbeObserver
    public void notify(@Nullable final StatProbeData statProbeData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39107")) {
            ipChange.ipc$dispatch("39107", new Object[]{this, statProbeData});
        } else if (statProbeData != null && !TextUtils.isEmpty(statProbeData.namespace) && !TextUtils.equals(statProbeData.taskId, this.lastTaskId)) {
            // lastTaskId is updated before any report is sent, so a duplicate that arrives while
            // the reports are going out is already filtered.
            this.lastTaskId = statProbeData.taskId;
            sendProbeCallback(statProbeData, false);
            // report again after the requested delay (seconds)
            ThreadManager.postDelayed(0, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "39083")) {
                        ipChange.ipc$dispatch("39083", new Object[]{this});
                        return;
                    }
                    AguaStatProbeObserver.this.trace("AguaStatProbeObserver", "taskId:" + statProbeData.taskId);
                    // The delayed run reuses the captured statProbeData, so the namespace is
                    // looked up again at that moment and value_sign and version reflect the state
                    // at that time.
                    AguaStatProbeObserver.this.sendProbeCallback(statProbeData, true);
                }
            }, ((long) statProbeData.delay) * 1000);
        }
    }

    @Override // com.alibaba.android.rimet.adapter.lwp.probe.IProbeObserver
    public Type type() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39143")) {
            return (Type) ipChange.ipc$dispatch("39143", new Object[]{this});
        }
        return StatProbeData.class;
    }
}
