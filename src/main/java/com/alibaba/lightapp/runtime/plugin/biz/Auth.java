/*
 * Exposes an asynchronous getAuthCode action that reads an app id and a list of scopes from the
 * request, then starts an AuthHandler on the current top activity. The result is reported later
 * through the request's callback id by InnerAuthCallback. That listener turns a success into an OK
 * response with code "1" and the auth code, turns an error into an ERROR response with reason and
 * code, and shows whatever view the handler hands it. getAuthCode returns a further response so
 * the caller waits for that callback, except when the arguments cannot be read, which yields an
 * immediate error.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.auth.AuthHandler;
import com.alibaba.lightapp.auth.AuthSource;
import com.alibaba.lightapp.auth.AuthViewHolder;
import com.alibaba.lightapp.auth.IAuthListener;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auth extends Plugin{

    private static final String REASON = "reason";
    private static final String AUTH_SCOPES = "scopes";


    /**
     * Bound to one request: every outcome goes to that request's callbackId, so each auth call
     * needs its own instance.
     */
    public class InnerAuthCallback implements IAuthListener {

        private final ActionRequest mRequest;

        private InnerAuthCallback(ActionRequest request){
            mRequest = request;
        }

        @Override
        public void onAuthSuccess(String authCode) {
            try {
                JSONObject data = new JSONObject();
                data.put("code", "1");
                data.put("authCode", authCode);
                ActionResponse successResponse = new ActionResponse(ActionResponse.Status.OK, data);
                callback(successResponse,mRequest.callbackId);
            } catch (JSONException e) {
                AssertUtil.fail(e);
                fail(e.getMessage(), mRequest.callbackId);
            }

        }

        @Override
        public void onAuthError(int errorCode, String errorMsg) {
            try {
                JSONObject data = new JSONObject();
                data.put("reason", errorMsg);
                data.put("code", errorCode);
                ActionResponse errorResponse = new ActionResponse(ActionResponse.Status.ERROR, data);
                callback(errorResponse, mRequest.callbackId);
            } catch (JSONException e) {
                AssertUtil.fail(e);
                // Falls back to the numeric error code as the failure message, since the JSON
                // carrying the text could not be built.
                fail(String.valueOf(errorCode), mRequest.callbackId);
            }
        }

        @Override
        public void onAuthShowView(AuthViewHolder popupHolder) {
            // A null holder leaves nothing to show, so the request is failed with the
            // invalid-system code rather than left pending.
            if (popupHolder != null) {
                popupHolder.showDialog();
            } else {
                fail(String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()), mRequest.callbackId);
            }
        }

    }

    @PluginAction(async = true)
    public ActionResponse getAuthCode(ActionRequest request) {
        try {
            String corpId = request.args.getString("appId");
            JSONArray array = request.args.getJSONArray(AUTH_SCOPES);
            // Each element is cast straight to String, so scopes must be a JSON array of strings.
            List<String> scopes = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                scopes.add((String) array.get(i));
            }
            Activity activity = AppLifeCycleMonitor.getTopActivity();
            // The auth dialog needs a live foreground activity; this is checked before any handler
            // is created.
            if (AndTools.isActivitySafeForDialog(activity)) {
                AuthHandler authHandler = new AuthHandler(activity, corpId, scopes);
                authHandler.setAuthSource(AuthSource.H5_APP);
                authHandler.setOnAuthListener(new InnerAuthCallback(request));
                authHandler.auth();
            } else {
                // The failure goes out through the callback, and the method still returns a
                // further response below.
                fail(String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()), request.callbackId);
                MiniAppTrace.traceError(TAG, "AuthPopup activity is not safe for dialog");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
        return ActionResponse.furtherResponse();
    }
}
