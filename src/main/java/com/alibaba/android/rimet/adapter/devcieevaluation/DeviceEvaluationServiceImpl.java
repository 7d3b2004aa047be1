/*
 * Sends one device evaluation request. requestDeviceEvaluation packs the chipset string, the extra
 * parameters and the HDR support flags into DeviceEvaluationReqParams, then calls
 * DeviceEvaluationRequest.getDynamicInfo. The reply becomes IDeviceEvaluationCallback calls: a
 * JSON result is passed on as text, and a missing result or an RPC error becomes onError with a
 * numeric code.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.adapter.devcieevaluation.idl.DeviceEvaluationReqParams;
import com.alibaba.android.rimet.adapter.devcieevaluation.idl.DeviceEvaluationRequest;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.HDRUtil;

import java.util.Map;

import org.json.JSONObject;

public class DeviceEvaluationServiceImpl implements IDeviceEvaluationService {
    private static transient IpChange $ipChange;
    public static final String TAG = "DeviceEvaluationServiceImpl";

    @Override // com.alibaba.android.rimet.adapter.devcieevaluation.IDeviceEvaluationService
    public void requestDeviceEvaluation(String str, Map<String, String> map, final IDeviceEvaluationCallback iDeviceEvaluationCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41395")) {
            ipChange.ipc$dispatch("41395", new Object[]{this, str, map, iDeviceEvaluationCallback});
            return;
        }
        DeviceEvaluationReqParams deviceEvaluationReqParams = new DeviceEvaluationReqParams();
        deviceEvaluationReqParams.chipset = str;
        deviceEvaluationReqParams.paramMap = map;
        // i starts at 1 and drops to 0 when HLG is unsupported, giving the same 1/0 encoding that
        // androidHdr10 uses.
        int i = 1;
        deviceEvaluationReqParams.androidHdr10 = HDRUtil.isSupportHDR10() ? 1 : 0;
        if (!HDRUtil.isSupportHLG()) {
            i = 0;
        }
        deviceEvaluationReqParams.androidHdrHlg = i;
        DeviceEvaluationRequest.getDynamicInfo(deviceEvaluationReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "41359")) {
                    ipChange.ipc$dispatch("41359", new Object[]{this, error});
                    return;
                }
                // Without a callback the error is discarded. A null error is replaced by one with
                // code "-1", so that the code and message lookups below have an object to read.
                if (iDeviceEvaluationCallback != null) {
                    if (error == null) {
                        error = com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-1", "error object is null ");
                    }
                    // The string error code is converted with StringUtils.parseInt before it
                    // reaches the int-based callback.
                    iDeviceEvaluationCallback.onError(StringUtils.parseInt(error.getErrorCode()), error.getMessage());
                }
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "41371")) {
                    ipChange.ipc$dispatch("41371", new Object[]{this, response});
                    return;
                }
                JSONObject result = response.getResult();
                // A null result and a null callback both route to onError; with a null callback
                // that call does nothing, because onError checks for it first.
                if (result == null || iDeviceEvaluationCallback == null) {
                    onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error.error("-1", "jsonObject is null "));
                    return;
                }
                // The full JSON reply is logged only outside release builds.
                if (!Foundation.isRelease()) {
                    Logger.d(DeviceEvaluationServiceImpl.TAG, result.toString());
                }
                // The callback receives the JSON text from toString rather than the JSONObject
                // itself.
                iDeviceEvaluationCallback.onDeviceEvaluationSuccess(result.toString());
            }
        });
    }
}
