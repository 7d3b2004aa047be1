/*
 * Implements the library's IDeviceEvaluation fetch by forwarding to DeviceEvaluationServiceImpl
 * while allowing only one request at a time. A static requesting flag is set when a request
 * starts. Either callback clears the flag before the listener hears the result.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.device.interfaces.IDeviceEvaluation;
import com.calteno.open.device.interfaces.IDeviceEvaluationListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceEvaluationRequestImpl implements IDeviceEvaluation {
    private static transient IpChange $ipChange;
    /**
     * Shared by all instances; while it is true, requestDeviceEvaluationData returns without
     * calling the service or the listener.
     */
    private static boolean requesting;

    @Override // com.calteno.open.device.interfaces.IDeviceEvaluation
    public void requestDeviceEvaluationData(@NonNull String str, @NonNull final IDeviceEvaluationListener iDeviceEvaluationListener, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41144")) {
            ipChange.ipc$dispatch("41144", new Object[]{this, str, iDeviceEvaluationListener, map});
        } else if (!requesting) {
            requesting = true;
            // Copies map into a new HashMap, so the service always gets a non-null map and later
            // changes to the caller's map do not reach the request.
            HashMap hashMap = new HashMap();
            if (!CollectionUtil.isEmpty(map)) {
                hashMap.putAll(map);
            }
            new DeviceEvaluationServiceImpl().requestDeviceEvaluation(str, hashMap, new IDeviceEvaluationCallback() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.rimet.adapter.devcieevaluation.IDeviceEvaluationCallback
                public void onDeviceEvaluationSuccess(String str) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "41087")) {
                        ipChange.ipc$dispatch("41087", new Object[]{this, str});
                        return;
                    }
                    // The flag is cleared before the listener runs, so a listener that starts a
                    // new request from its callback is not blocked.
                    DeviceEvaluationRequestImpl.requesting = false;
                    iDeviceEvaluationListener.onRequestSuccess(str);
                }

                @Override // com.alibaba.android.rimet.adapter.devcieevaluation.IDeviceEvaluationCallback
                public void onError(int i, String str) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "41097")) {
                        ipChange.ipc$dispatch("41097", new Object[]{this, i, str});
                        return;
                    }
                    DeviceEvaluationRequestImpl.requesting = false;
                    iDeviceEvaluationListener.onRequestError(i, str);
                }
            });
        }
    }
}
