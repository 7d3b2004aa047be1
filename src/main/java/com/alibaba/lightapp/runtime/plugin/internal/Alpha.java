/*
 * Exposes four asynchronous actions to light apps. Two of them pass a corp id to the door guard
 * interface. One shows a big-text dialog whose second button copies a message to the clipboard.
 * The last asks the alpha base interface to join a Wi-Fi network. Each action checks its arguments
 * and returns an error response at once when they are missing; otherwise it returns a further
 * response, and the real result is delivered later to the request's callback id. No state is kept
 * between calls, and the callbacks reach back into the plugin through Alpha.this to report success
 * or failure.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.alphabase.AlphaBaseInterface;
import com.alibaba.android.dingtalk.alphabase.callback.QuickConnectWifiCallback;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.fastjson.JSONException;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;

import org.json.JSONObject;

import unnamed.AppResource;
import unnamed.ClipboardUtils;
import unnamed.DataCallback;
import unnamed.QuickConnectWifiRequest;

public class Alpha extends Plugin {
    private static final String TAG = "biz.alpha";

    @PluginAction(async = true)
    public ActionResponse addWdsDevice(ActionRequest request) {
        try {
            // The empty default makes a missing corpId fail the check below in the same way as a
            // blank one.
            String corpId = request.args.optString("corpId", "");
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(5, "corpId is null"));
            }
            DoorGuardInterface.getInterfaceImpl().addWdsDevice(this.getContext(), corpId, new DataCallback() {
                @Override
                public void onDataReceived(Object result) {
                    Alpha.this.success(request.callbackId);
                }

                @Override
                public void onProgress(Object result, int progress) {
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    Alpha.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Alpha.this.buildErrorResult(9, errorMessage)), request.callbackId);
                }
            });
            // Tells the runtime that the answer will come later through request.callbackId rather
            // than in this return value.
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse getDevicePwd(ActionRequest request) {
        try {
            String corpId = request.args.optString("corpId", "");
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(5, "corpId is null"));
            }
            DoorGuardInterface.getInterfaceImpl().getDevicePwd(this.getContext(), corpId, new DataCallback() {
                @Override
                public void onDataReceived(Object result) {
                    Alpha.this.success(request.callbackId);
                }

                @Override
                public void onProgress(Object result, int progress) {
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    Alpha.this.callback(new ActionResponse(ActionResponse.Status.ERROR, Alpha.this.buildErrorResult(9, errorMessage)), request.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "invalid args"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse copyPwd(final ActionRequest req) {
        try {
            final String title = req.args.optString("title");
            final String subTitle = req.args.optString("subTitle");
            final String content = req.args.optString("message");
            // Only one non-empty field is needed: for example, an empty title and subTitle with
            // the message "abc" still open the dialog.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(subTitle) || !TextUtils.isEmpty(content)) {
                // The dialog is built on the UI thread, so this action returns its further
                // response before the dialog appears.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle params = new Bundle();
                        params.putString("title", title);
                        params.putString("subTitle", subTitle);
                        params.putString("content", content);
                        params.putBoolean("bigFont", true);
                        // Button order matters: index 0 is the cancel label and index 1 is the
                        // copy label, and the callback below relies on this order.
                        String[] buttons = new String[]{Alpha.this.getContext().getResources().getString(AppResource.string.dt_alpha_pwd_copy_cancel),
                                Alpha.this.getContext().getResources().getString(AppResource.string.dt_alpha_pwd_copy)};
                        DialogUtils dialogUtils = new DialogUtils(Alpha.this.getContext());
                        dialogUtils.popBigTextDialog(params, buttons, new DialogUtils.DialogCallback() {

                            @Override
                            public void dialogCallbackSuccess(int index, String value) {
                                // Only index 1 puts the message on the clipboard. Every index is
                                // still reported as a success carrying buttonIndex, so the page
                                // can tell cancel from copy.
                                if (index == 1) {
                                    ClipboardUtils.copyText(Alpha.this.getContext(), content, null);
                                }

                                Alpha.this.success(Alpha.this.initConfirmWinCallbackValue(index), req.callbackId);
                            }

                            @Override
                            public void dialogCallbackFail(Exception e) {
                                // Dialog failures are reported to the same callback id with code 3
                                // and the exception's message.
                                Alpha.this.fail(buildErrorResult(3, e.getMessage()), req.callbackId);

                            }
                        });

                    }
                });
                return ActionResponse.furtherResponse();
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "invalid args"));
            }
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "invalid args"));
        }
    }

    /**
     * Builds a JSON object holding the pressed button under buttonIndex; for example, index 1
     * gives buttonIndex 1. If put fails, the stack trace is printed and the object is returned
     * without the key.
     */
    private JSONObject initConfirmWinCallbackValue(final int index) {
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("buttonIndex", index);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    @PluginAction(async = true)
    public ActionResponse connectSecurityWiFi(ActionRequest request) {
        try {
            final String ssid = request.args.optString("ssid", "");
            final String password = request.args.optString("password", "");
            if (TextUtils.isEmpty(ssid)) {
                return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "ssid invalid"));
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QuickConnectWifiCallback callback = new QuickConnectWifiCallback() {
                        @Override
                        public void onConnectSuccess(String s) {
                            // A success always reports connectType "normal"; the string passed to
                            // this callback is not forwarded.
                            Alpha.this.success(Alpha.this.buildResult("connectType", "normal"), request.callbackId);
                        }

                        @Override
                        public void onConnectError(String s, ErrorCode errorCode, ConnectOptions connectOptions) {
                            // The error code is turned into text with String.valueOf and sent with
                            // code 3; the connect options are not passed on.
                            Alpha.this.fail(Plugin.buildErrorResult(3, String.valueOf(errorCode)), request.callbackId);
                        }
                    };

                    // The builder hands back the assembled request through its request field
                    // rather than through a build call.
                    QuickConnectWifiRequest connectWifiRequest = new QuickConnectWifiRequest.Builder().setSsid(ssid).setPassword(password).setCallback(callback).request;
                    AlphaBaseInterface.getInterfaceImpl().quickConnectWifi(connectWifiRequest);
                }
            });
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "invalid args"));
        }
    }

    /**
     * Builds a JSON object with a single entry. As in initConfirmWinCallbackValue, a put failure
     * is printed and the object comes back empty instead of throwing.
     */
    private JSONObject buildResult(String key, String value) {
        JSONObject result = new JSONObject();
        try {
            result.put(key, value);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
