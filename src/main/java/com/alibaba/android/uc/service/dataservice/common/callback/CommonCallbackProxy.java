/*
 * Adapts the RPC layer's callback to the two-method string callback LwpResponseCallBack.
 * onResponse parses the JSON result into CommonLwpResult; the data of a successful result is
 * re-serialized to JSON for onSuccess, and every other outcome goes to onError as code and message
 * strings. onError forwards a transport error in the same form. A null callback makes both methods
 * do nothing.
 */
package com.alibaba.android.uc.service.dataservice.common.callback;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.common.bean.CommonLwpResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import org.json.JSONObject;

public class CommonCallbackProxy extends BaseCallbackProxy<LwpResponse> {

    private static transient IpChange $ipChange;
    /**
     * Receiver of every outcome; when it is null, responses and errors are dropped.
     */
    LwpResponseCallBack callback;

    public CommonCallbackProxy(LwpResponseCallBack lwpResponseCallBack) {
        this.callback = lwpResponseCallBack;
    }

    /**
     * Round-trips the JSONObject through its text form into CommonLwpResult via Gson; null input
     * gives null.
     */
    private CommonLwpResult parseResult(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95187")) {
            return (CommonLwpResult) ipChange.ipc$dispatch("95187", new Object[]{this, jSONObject});
        } else if (jSONObject == null) {
            return null;
        } else {
            return (CommonLwpResult) GsonUtil.parse(jSONObject.toString(), new TypeToken<CommonLwpResult>() {
            }.getType());
        }
    }

    @Override
    public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95185")) {
            ipChange.ipc$dispatch("95185", new Object[]{this, error});
        } else if (this.callback == null) {
        } else {
            // Empty code and message are sent when no Error object is supplied.
            String str = "";
            String str2 = str;
            if (error != null) {
                str = error.getErrorCode();
                str2 = error.getMessage();
            }
            this.callback.onError(str, str2);
        }
    }

    @Override
    public void onResponse(Response<JSONObject> response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95186")) {
            ipChange.ipc$dispatch("95186", new Object[]{this, response});
        } else if (this.callback == null) {
        } else {
            try {
                CommonLwpResult parseResult = parseResult(response.getResult());
                // The status number is reported as text, e.g. status 3 with message "busy" becomes
                // onError("3", "busy"); a null parse result gives two empty strings.
                if (parseResult == null || !parseResult.requestSuccess()) {
                    this.callback.onError(parseResult == null ? "" : String.valueOf(parseResult.status), parseResult == null ? "" : parseResult.message);
                } else {
                    this.callback.onSuccess(GsonUtil.toJson(parseResult.data));
                }
            } catch (Exception e) {
                this.callback.onError("", "");
                AssertUtil.fail(e.toString());
            }
        }
    }
}
