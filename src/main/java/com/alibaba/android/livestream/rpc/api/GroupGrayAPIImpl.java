/*
 * Sends a feature-gray query and relays the answer. funcGray puts cid and funcType into a map and
 * serializes it to JSON with JSONUtils.mapToJson. It passes that string to the UserIService
 * obtained from ServiceFactory. The anonymous RequestCallback logs each outcome under TAG and then
 * forwards it to the caller's ApiEventListener when one is given.
 */
package com.alibaba.android.livestream.rpc.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.JSONUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.rpc.idl.model.gray.FuncGrayModel;
import com.alibaba.android.livestream.rpc.idl.service.UserIService;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class GroupGrayAPIImpl {
    /**
     * Log tag used by both callback branches below.
     */
    public static  final String TAG = "GroupGrayAPIImpl";

    public static void funcGray(String cid, String funcType,
                               final ApiEventListener<FuncGrayModel> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24727")) {
            // The whole request is skipped when the hook takes the call, so nothing is logged or
            // sent.
            change.ipc$dispatch("24727", new Object[]{cid, funcType, callback});
            return;
        }
        // Both keys are always put, even when cid or funcType is null.
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("funcType", funcType);
        String strParams = JSONUtils.mapToJson(params);
        ServiceFactory.get(UserIService.class).funcGray(strParams, new RequestCallback<FuncGrayModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason, Throwable e) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24671")) {
                    change.ipc$dispatch("24671", new Object[]{this, code, reason, e});
                    return;
                }
                // The Throwable is not logged or forwarded; the listener only gets code and
                // reason.
                LogUtils.logD(TAG, StringUtils.getAppendString("funcGray onException: code = ", code,
                        "  msg = ", reason));
                // A null listener is allowed; the failure is then only logged.
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onLoadSuccess(FuncGrayModel funcGrayModel) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24682")) {
                    change.ipc$dispatch("24682", new Object[]{this, funcGrayModel});
                    return;
                }
                // A null model is logged apart from a filled one, but it is still passed on to the
                // listener below.
                if (funcGrayModel == null) {
                    LogUtils.logD(TAG, "funcGray onLoadSuccess: but funcGrayModel is null!");
                } else {
                    // The logged text lists match, url, expireTime, matchRule, matchRuleVersion
                    // and extension, for reading in debug logs.
                    LogUtils.logD(TAG, StringUtils.getAppendString("funcGray onLoadSuccess: ",
                            "FuncGrayModel{" + "match=" + funcGrayModel.match + ", url='" + funcGrayModel.url + ", expireTime=" + funcGrayModel.expireTime + ", matchRule='" + funcGrayModel.matchRule + ", matchRuleVersion=" + funcGrayModel.matchRuleVersion + ", extension='" + funcGrayModel.extension + "}"));
                }
                if (callback != null) {
                    callback.onDataReceived(funcGrayModel);
                }
            }
        });
    }

    /**
     * Hook checked at the start of funcGray; when it supports the id, the call is dispatched to it
     * instead.
     */
    private static transient IpChange $ipChange;
}
