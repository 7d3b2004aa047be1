/*
 * Implements ITemplateInfoService by calling TemplateApi.getTemplateFrame with an adapter that
 * turns the network result into a single callback call. An error whose code is the string "7"
 * becomes onOffline with the error's message. Every other error, including a null reason or a null
 * code, becomes onError. A response whose result holds a "data" object is parsed into TemplateInfo
 * with GsonUtil, and a missing object or a null parse result becomes onError.
 */
package com.alibaba.android.uc.service.template;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import org.json.JSONObject;

public class TemplateInfoServiceImpl implements ITemplateInfoService {
    private static transient IpChange $ipChange;

    @Override
    public void getTemplateFrame(String str, final ITemplateInfoCallback<TemplateInfo> iTemplateInfoCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97041")) {
            change.ipc$dispatch("97041", new Object[]{this, str, iTemplateInfoCallback});
            return;
        }
        TemplateApi.getTemplateFrame(str, new AbstractFeedsResponseAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97039")) {
                    change.ipc$dispatch("97039", new Object[]{this, errorReason});
                } else if (errorReason == null || errorReason.getErrorCode() == null || !errorReason.getErrorCode().equals(String.valueOf(7))) {
                    iTemplateInfoCallback.onError();
                } else {
                    iTemplateInfoCallback.onOffline(errorReason.getMessage());
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97040")) {
                    change.ipc$dispatch("97040", new Object[]{this, netResponse});
                    return;
                }
                // optJSONObject gives null when "data" is absent or is not an object, which leads
                // to onError below.
                JSONObject optJSONObject = netResponse.getResult().optJSONObject("data");
                if (optJSONObject == null) {
                    iTemplateInfoCallback.onError();
                    return;
                }
                // The data object is written back to a JSON string so that GsonUtil can parse it
                // into TemplateInfo.
                TemplateInfo templateInfo = GsonUtil.parse(optJSONObject.toString(), TemplateInfo.class);
                if (templateInfo != null) {
                    iTemplateInfoCallback.onCallback(templateInfo);
                } else {
                    iTemplateInfoCallback.onError();
                }
            }
        });
    }
}
