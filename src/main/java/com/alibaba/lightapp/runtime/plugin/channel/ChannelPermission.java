/*
 * Exposes two channel actions to web pages: requestAuthCode asks ChannelAppAuthIService for a
 * temporary auth code for a corp and the calling page's URL and answers asynchronously, while
 * check synchronously returns the page URL. Each outcome of requestAuthCode is also reported as a
 * success or failure.
 */
package com.alibaba.lightapp.runtime.plugin.channel;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.ChannelAppAuthIService;
import com.pnf.dex2jar8;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoadCallback;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;

public class ChannelPermission extends Plugin {

    @PluginAction(async = true)
    public ActionResponse requestAuthCode(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        try {
            // getString throws JSONException when corpId is missing, which skips the service call
            // and returns an error right away.
            String corpId = req.args.getString("corpId");
            ChannelAppAuthIService runtimePermissionIService = ServiceLocator2.get(ChannelAppAuthIService.class);
            // The callback answers the request's own callbackId with {"code": response}.
            LoadCallback<String> callback = new LoadCallback<String>() {
                @Override
                public void onLoadSuccess(String response) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", response);
                        callback(new ActionResponse(ActionResponse.Status.OK, result), req.callbackId);
                        reportInvokeSuccess("OAuth", "channel.permission.requestAuthCode", req.url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,
                                e.getMessage())), req.callbackId);
                        reportInvokeFail("OAuth", "channel.permission.requestAuthCode",  e.getMessage(), req.url);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMessage, Throwable rawException) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    // The message joins code and text, e.g. "404" and "not found" become "404, not
                    // found".
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,
                            StringUtils2.concat(errorCode, ", ", errorMessage))), req.callbackId);
                    reportInvokeFail("OAuth", "channel.permission.requestAuthCode", errorCode, errorMessage, req.url);
                }
            };

            runtimePermissionIService.getUserAuthTmpCode(corpId, req.url, callback);
            // The real answer is sent later by the callback above.
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            reportInvokeFail("OAuth", "channel.runtimepermission.requestAuthCode", e.getMessage(), req.url);
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Returns the URL of the calling page.
     * @param req
     * @return
     */
    @PluginAction(async = false)
    public ActionResponse check(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // On Android, putting a null value removes the key, so a null req.url yields an empty
        // object rather than an exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", req.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, jsonObject);
    }

}
