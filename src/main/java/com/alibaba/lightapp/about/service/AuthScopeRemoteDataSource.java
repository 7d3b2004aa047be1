/*
 * Fetches a mini app's user-info authorization items from OpenAuthService and hands them to an
 * IScopeDataFetchListener. queryAuth builds a QueryAuthRequest from the appkey and sends it. The
 * response goes through CommonLwpSignHelper.handleSignResponse, and only the response it passes on
 * is parsed. The listener gets a MiniAppAuthItem list on success and null on a request error or a
 * parse failure, and both failure paths record a trace error.
 */
package com.alibaba.lightapp.about.service;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.OpenAuthService;
import com.alibaba.lightapp.runtime.idl.model.QueryAuthRequest;
import com.alibaba.lightapp.runtime.model.MiniAppAuthItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class AuthScopeRemoteDataSource {

    private static transient IpChange $ipChange;

    public void queryAuth(String appkey, IScopeDataFetchListener<MiniAppAuthItem> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18102")) {
            change.ipc$dispatch("18102", new Object[]{this, appkey, listener});
            return;
        }
        // Without a listener the result has nowhere to go, so no request is sent.
        if (listener == null) return;
        QueryAuthRequest request = new QueryAuthRequest();
        request.appkey = appkey;
        ServiceFactory.get(OpenAuthService.class).queryMiniAppAuth(request, new RequestCallback<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorInfo, Throwable e) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "18036")) {
                    change1.ipc$dispatch("18036", new Object[]{this, errorCode, errorInfo, e});
                    return;
                }
                // Null tells the listener the fetch failed, which keeps failure apart from an
                // empty items array.
                listener.onFetched(null);
                // The message part is blank when no Throwable is given, and errorInfo is not
                // logged.
                MiniAppTrace.traceError("AuthScopeSource", StringUtils.getAppendString("errorCode=", errorCode, " msg=", e == null ? "" : e.getMessage()));
            }

            @Override
            public void onLoadSuccess(LwpResponse lwpResponse) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "18080")) {
                    change1.ipc$dispatch("18080", new Object[]{this, lwpResponse});
                    return;
                }
                // The raw response is handed to CommonLwpSignHelper with the flag true, and
                // parsing runs only in onHandled, on the response that the helper supplies.
                CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onHandled(LwpResponse lwpResponse) {
                        IpChange change2 = $ipChange;
                        if (AndroidInstantRuntime.support(change2, "17932")) {
                            change2.ipc$dispatch("17932", new Object[]{this, lwpResponse});
                            return;
                        }
                        try {
                            // Expects response data whose data object has an items field holding a
                            // JSON array of MiniAppAuthItem. A missing data object makes result
                            // null, and the NullPointerException that follows is turned into null
                            // by the catch.
                            JSONObject object = JSON.parseObject(lwpResponse.data);
                            JSONObject result = object.getJSONObject("data");
                            listener.onFetched(JSON.parseArray(result.getString("items"), MiniAppAuthItem.class));
                        } catch (Exception e) {
                            listener.onFetched(null);
                            e.printStackTrace();
                            MiniAppTrace.traceError("AuthScopeSource", e.getMessage());
                        }
                    }
                }, true);
            }
        });
    }
}
