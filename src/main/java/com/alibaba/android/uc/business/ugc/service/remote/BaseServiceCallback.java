/*
 * Unwraps the JSON envelope that the RPC layer returns. The final onResponse checks for a result
 * and then for a "200" status, and passes only the data field on as a string; every other case
 * goes to onError.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;

import org.json.JSONObject;

public abstract class BaseServiceCallback<T extends LwpResponse> extends BaseCallbackProxy<T> {

    BaseServiceCallback() {}

    @Override
    public final void onResponse(Response<JSONObject> response) {
        JSONObject data = response.getResult();
        if (data == null) {
            onError(Error.error(UgcServiceCode.UNKNOWN_ERROR_CODE, "response data is empty"));
            return;
        }

        String status = data.optString("status");
        // Status is compared as a string, so a missing status becomes "" through optString and is
        // reported as an error with an empty code.
        if (!"200".equals(status)) {
            onError(Error.error(status, data.optString("message")));
            return;
        }

        onResponse(data.optString("data"));
    }

    protected abstract void onResponse(String response);
}
