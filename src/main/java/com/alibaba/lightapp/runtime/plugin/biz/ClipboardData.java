/*
 * Exposes two asynchronous plugin actions that read and write the Android clipboard on behalf of a
 * request. Each action returns a deferred response at once and posts its real work to the
 * main-looper handler, which later reports the outcome through success or fail using the request's
 * callbackId. Before doing its own work, each method and each posted runnable first hands the call
 * to the $ipChange dispatcher whenever that dispatcher supports the method's key.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.Context;
import android.text.ClipboardManager;

import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android的剪贴板管理类
 */

public class ClipboardData extends Plugin{
    /**
     * Checked at the top of every method and runnable; when support reports false for the key, the
     * method's own body runs.
     */
    private static transient IpChange $ipChange;


    /**
     * Reads the clipboard text on the main thread and replies with a JSON object holding it under
     * "text", or fails with code 3.
     */
    @PluginAction(async = true)
    public ActionResponse getData(final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65600")) {
            return (ActionResponse) change.ipc$dispatch("65600", new Object[]{this, req});
        }

        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override // java.lang.Runnable
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "65582")) {
                    change1.ipc$dispatch("65582", new Object[]{this});
                    return;
                }
                // Each missing piece (context, clipboard service, text) ends the run with its own
                // failure message, so success is only sent once text exists.
                Context context = ClipboardData.this.getContext();
                if (null == context) {
                    ClipboardData.this.fail(Plugin.buildErrorResult(3, "Failed to get context"), req.callbackId);
                    return;
                }
                // The system service is cast to the older android.text.ClipboardManager type,
                // which the content variant extends, so getText is available.
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (null == clipboardManager) {
                    ClipboardData.this.fail(Plugin.buildErrorResult(3, "Failed to get clipboard manager"), req.callbackId);
                    return;
                }
                CharSequence text = clipboardManager.getText();
                if (null == text) {
                    ClipboardData.this.fail(Plugin.buildErrorResult(3, "Failed to get charsequence from clipboard"), req.callbackId);
                    return;
                }
                JSONObject result = new JSONObject();
                // If put throws, the exception is only printed and success still sends the result
                // object.
                try {
                    result.put("text", text.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ClipboardData.this.success(result, req.callbackId);

            }
        });
        // Tells the caller the real reply arrives later through the callback, not in this return
        // value.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse setData(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime
                .support(change, "65605")) {
            return (ActionResponse) change
                    .ipc$dispatch("65605",
                            new Object[]{this, request});
        }
        // optString yields an empty string for an absent key, so text and hint are never null;
        // they are final so the runnable can capture them.
        final String callbackId = request.callbackId;
        final String text = request.args.optString("text");
        final String hint = request.args.optString("hint");
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;
            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if(AndroidInstantRuntime.support(change1, "65569")){
                    change1.ipc$dispatch("65569",new Object[]{this});
                    return;
                }
                // Any false return from the wrapper is reported as code 3 with the message below.
                if (ClipboardWrapper.copyContentToClipBoard(ClipboardData.this.getContext(), text, hint)) {
                    ClipboardData.this.success(callbackId);
                } else {
                    ClipboardData.this.fail(Plugin.buildErrorResult(3, "context is null"), callbackId);
                }
            }
        });

        // As in getData, the result is delivered only through the posted callback.
        return ActionResponse.furtherResponse();
    }
}
