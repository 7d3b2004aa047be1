/*
 * Handles the network-diagnosis and HTTP_2_LWP signals by forwarding the raw signal data off the
 * calling thread. The diagnosis case broadcasts an internal "net_diagnosis_start" event that
 * carries the data under "netConfig". The HTTP_2_LWP case hands the code and data to the light-app
 * runtime, if that runtime is available. Both cases report success right after posting the work,
 * before it runs.
 */
package com.alibaba.android.rimet.sceneknife;

import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NetWorkSignalUnitExecute implements ISignalUnit {

    private void notifyNetDiagnosisStart(@NotNull Signal signal) {
        Map<String, String> map = new HashMap<>();
        // The data string is forwarded as is, without parsing, so any checking is left to the
        // event's receivers.
        map.put("netConfig", signal.getData());
        ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                .setService("internal.broadcast")
                .setMethod("net_diagnosis_start")
                .setEvent(map)
                .build());
    }

    @NotNull
    @Override
    public List<String> register() {
        List<String> list = new ArrayList<>();
        list.add(SignalCode.NETWORK_DIAGNOSIS_SIGNAL_CODE);
        list.add(SignalCode.HTTP_2_LWP);
        return list;
    }

    @Override
    public boolean run(@NotNull final Signal signal, @NotNull final ExecuteCallback callback) {
        if (SignalCode.NETWORK_DIAGNOSIS_SIGNAL_CODE.equals(signal.getCode())) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    notifyNetDiagnosisStart(signal);
                }
            });
            callback.success(ExecuteResp.Companion.success(signal));
        } else if(SignalCode.HTTP_2_LWP.equals(signal.getCode())){
            // Empty data skips the forwarding but still reports success below.
            if(!TextUtils.isEmpty(signal.getData())) {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (LightAppRuntimeReverseInterface.getInterfaceImpl() != null) {
                            LightAppRuntimeReverseInterface.getInterfaceImpl().notifySignalData(signal.getCode(), signal.getData());
                        }
                    }
                });
            }
            callback.success(ExecuteResp.Companion.success(signal));
        }
        // An unmatched code returns true and the callback is never called.
        return true;
    }

}
