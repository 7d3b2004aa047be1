/*
 * Serves the login action by running AccountInterface.invokeMokey for the current user on the top
 * activity and reporting its outcome later. syncApiCall stores the top activity in mContext, posts
 * the invocation to the UI thread and returns ActionResponse.furtherResponse() at once. The
 * callback later sends either {accToken} through success or {errorCode, errorMessage} through
 * fail, both using the request's callbackId. If there is no top activity, it answers right away
 * with error code 3.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class MokeyApi extends Plugin {
    /**
     * When support accepts a key, ipc$dispatch runs instead of the method body.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "mokey_api";
    /**
     * Written by syncApiCall and read later by the posted Runnable, so a call made before an
     * earlier Runnable runs replaces the context that Runnable uses.
     */
    private Context mContext;

    private ActionResponse syncApiCall(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73527")) {
            return (ActionResponse) ipChange.ipc$dispatch("73527", new Object[]{this, req});
        }
        try {
            // A null top activity takes the error branch below instead of posting anything.
            mContext = AppLifeCycleMonitor.getTopActivity();
            if (mContext != null) {
                // invokeMokey runs inside this posted Runnable, not on the thread that called
                // syncApiCall.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "73518")) {
                            ipChange2.ipc$dispatch("73518", new Object[]{this});
                        } else {
                            // The uid is read when the Runnable runs, not when the request
                            // arrived.
                            AccountInterface.getInterfaceImpl().invokeMokey(MokeyApi.this.mContext, DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), new AccountInterface.MokeyCallback() {
                                private static transient IpChange $ipChange;

                                @Override // com.alibaba.android.dingtalk.userbase.AccountInterface.MokeyCallback
                                public void onSuccess(String token) {
                                    IpChange ipChange3 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange3, "73515")) {
                                        ipChange3.ipc$dispatch("73515", new Object[]{this, token});
                                        return;
                                    }
                                    JSONObject result = new JSONObject();
                                    try {
                                        // If the put fails, the failure is traced and success is
                                        // still sent, with an object that may lack accToken.
                                        result.put("accToken", token);
                                    } catch (JSONException e) {
                                        TraceUtils.trace("mokey_api", "mokey_api", "MokeyApi invokeMokey onSuccess but JSONException");
                                        e.printStackTrace();
                                    }
                                    MokeyApi.this.success(result, req.callbackId);
                                }

                                @Override // com.alibaba.android.dingtalk.userbase.AccountInterface.MokeyCallback
                                public void onFailed(String errCode, String errMsg) {
                                    IpChange ipChange3 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange3, "73511")) {
                                        ipChange3.ipc$dispatch("73511", new Object[]{this, errCode, errMsg});
                                        return;
                                    }
                                    JSONObject result = new JSONObject();
                                    try {
                                        // Both values are put as given, including null.
                                        result.put("errorCode", errCode);
                                        result.put("errorMessage", errMsg);
                                    } catch (JSONException e) {
                                        TraceUtils.trace("mokey_api", "mokey_api", "MokeyApi invokeMokey onFailed but JSONException");
                                        e.printStackTrace();
                                    }
                                    // The failure reaches the page through the same callbackId as
                                    // success, so only one of the two callbacks can answer a given
                                    // request.
                                    MokeyApi.this.fail(result, req.callbackId);
                                }
                            });
                        }
                    }
                });
                // The real outcome comes later through success or fail, so nothing is returned now
                // except furtherResponse().
                return ActionResponse.furtherResponse();
            }
            TraceUtils.trace("mokey_api", "mokey_api", "MokeyApi context is not activity");
            // Code 3 is also what the catch below returns, so the message is the only way to tell
            // the two failures apart.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
        } catch (Exception ex) {
            // Any exception raised while posting the invocation lands here with error code 3.
            TraceUtils.trace("mokey_api", "mokey_api", "MokeyApi invokeMokey JSONException : Api is not implemented");
            ex.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "Api is not implemented"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse login(ActionRequest req) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "73524") ? (ActionResponse) ipChange.ipc$dispatch("73524", new Object[]{this, req}) : syncApiCall(req);
    }
}
