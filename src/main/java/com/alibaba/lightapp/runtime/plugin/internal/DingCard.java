/*
 * Lets a page bind or unbind the user's work mobile number. Binding takes effect at once: it
 * broadcasts the number on the local WORK_MOBILE_UPDATE action and writes it into the cached user
 * profile. Unbinding first shows a password dialog through verifyPwd. Only after AccountInterface
 * accepts the password does it ask DingCardIService to unset the number, then broadcast and clear
 * the profile. Unbind results arrive later through the callback id stored in
 * mUnbindMobileCallbackName: clickIndex 1 when done, clickIndex 0 when the dialog is cancelled,
 * and error code 11 or 15 otherwise, with details packed by getErrorMsg.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.DingCardIService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger2;
import unnamed.AppResource;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.LoadCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

public class DingCard extends Plugin {

    private static final String TAG = DingCard.class.getSimpleName();
    /**
     * Every unbind callback reports to the id held here at the moment it fires, not to the id of
     * its own request.
     */
    private String mUnbindMobileCallbackName;

    @PluginAction(async = true)
    public ActionResponse bindWorkMobile(ActionRequest request) {
        ActionResponse response;
        String workMobile = request.args.optString("workMobile");
        // A missing or empty workMobile fails synchronously; nothing is broadcast or stored.
        if (!TextUtils.isEmpty(workMobile)) {
            Intent intent = new Intent("com.alibaba.dingtalk.runtimebase.WORK_MOBILE_UPDATE");
            intent.putExtra("ding_card_work_mobile", workMobile);
            String countryCode = request.args.optString("countryCode");
            // The country code extra is added only when present, but the profile below receives it
            // even when empty.
            if (!TextUtils.isEmpty(countryCode)) {
                intent.putExtra("ding_card_work_mobile_state_code", countryCode);
            }
            LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(intent);
            updateUserProfile(workMobile, countryCode);
            AppLogger2.log("lightapp", TAG, "Bind work-mobile success.");
            response = new ActionResponse(ActionResponse.Status.OK);
        } else {
            AppLogger2.log("lightapp", TAG, "Bind work-mobile parameter invalid !");
            response = new ActionResponse(ActionResponse.Status.ERROR, "WorkMobile can not be null");
        }
        return response;
    }

    @PluginAction(async = true)
    public ActionResponse unbindWorkMobile(final ActionRequest request) {
        ActionResponse response;
        final String workMobile = request.args.optString("workMobile");
        if (!TextUtils.isEmpty(workMobile)) {
            // This is stored after validation, so a rejected call keeps the previous id.
            mUnbindMobileCallbackName = request.callbackId;
            request.args.optString("countryCode");
            verifyPwd(new DataCallback<Boolean>() {
                @Override
                public void onDataReceived(Boolean data) {
                    // true from the password check starts the unbind on the service; false is a
                    // wrong password.
                    if (data) {
                        ServiceLocator2.getService(DingCardIService.class).unsetWorkMobile(workMobile, new LoadCallback<Void>() {
                            @Override
                            public void onLoadSuccess(Void data) {
                                Intent intent = new Intent("com.alibaba.dingtalk.runtimebase.WORK_MOBILE_UPDATE");
                                LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(intent);
                                AppLogger2.log("lightapp", TAG, "Unbind work-mobile success.");
                                // Empty strings clear both the stored work mobile and its country
                                // code.
                                updateUserProfile("", "");

                                JSONObject result = new JSONObject();
                                try {
                                    result.put("clickIndex", 1);
                                } catch (JSONException e) {
                                }
                                // clickIndex 1 tells the page the unbind completed.
                                success(result, mUnbindMobileCallbackName);
                            }

                            @Override
                            public void onException(String errCode, String message, Throwable error) {
                                AppLogger2.log("lightapp", TAG, StringUtils2.join("Unbind work-mobile fail: ", errCode, ",", message));
                                // Service failures use code 11 with a JSON string of the service's
                                // code and message.
                                fail(buildErrorResult(11, getErrorMsg(errCode, message)), mUnbindMobileCallbackName);
                            }
                        });
                    } else {
                        // A wrong password gives code 15, with message {"code":"15","message":"Pwd
                        // is wrong"}.
                        fail(buildErrorResult(15, getErrorMsg("15", "Pwd is wrong")), mUnbindMobileCallbackName);
                    }

                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onException(String errCode, String message) {
                    // 取消
                    try {
                        // "-1" comes from the dialog's cancel button and is reported as success
                        // with clickIndex 0, not as an error. Other numeric codes, such as "-2"
                        // for an empty password, fail with 11. A non-numeric code is caught below
                        // and also fails with 11.
                        if (Integer.parseInt(errCode) == -1) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("clickIndex", 0);
                            } catch (JSONException e) {
                            }
                            success(result, mUnbindMobileCallbackName);
                        } else {
                            fail(buildErrorResult(11, getErrorMsg(errCode, message)), mUnbindMobileCallbackName);
                        }
                    } catch (NumberFormatException e) {
                        fail(buildErrorResult(11, getErrorMsg(errCode, message)), mUnbindMobileCallbackName);
                    }
                }
            });
            // The page's answer comes only from the callbacks above, so the action itself returns
            // a further response.
            response = ActionResponse.furtherResponse();
        } else {
            AppLogger2.log("lightapp", TAG, "Unbind work-mobile parameter invalid !");
            response = new ActionResponse(ActionResponse.Status.ERROR, "WorkMobile can not be null");
        }
        return response;
    }

    /**
     * Builds and shows the dialog on the UI thread. Cancel reports "-1", and an empty password
     * reports "-2". Otherwise the password goes to AccountInterface.verifyPassword, and its answer
     * is forwarded to callback through a callback made by the EventButler artifact for the current
     * Activity.
     */
    private void verifyPwd(final DataCallback<Boolean> callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(AppResource.layout.dialog_dingcard_verify_pwd, null);
                final EditText editText = (EditText) view.findViewById(AppResource.id.edt_old_pwd);
                DialogHelper.Builder builder = new DialogHelper.Builder(getContext());
                builder.setTitle(getContext().getString(AppResource.string.and_settings_verify_old_password));
                editText.setHint(getContext().getString(AppResource.string.and_settings_old_password_for_enter));
                builder.setView(view);

                builder.setNegativeButton(getContext().getString(AppResource.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onException("-1", null);
                        }
                    }
                });
                builder.setPositiveButton(getContext().getString(AppResource.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = editText.getText().toString();
                        if (!TextUtils.isEmpty(pwd)) {
                            final EventButler butler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                            // 验证密码接口
                            AccountInterface.getInstance().verifyPassword(pwd, butler.newCallback(new DataCallback<Boolean>() {
                                @Override
                                public void onDataReceived(Boolean data) {
                                    if (callback != null) {
                                        callback.onDataReceived(data);
                                    }
                                }
                                @Override
                                public void onProgress(Object o, int i) {
                                }
                                @Override
                                public void onException(String errCode, String message) {
                                    if (callback != null) {
                                        callback.onException(errCode, message);
                                    }
                                }
                            }, DataCallback.class, (Activity) getContext()));
                        } else {
                            if (callback != null) {
                                callback.onException("-2", "Pwd is empty");
                            }
                        }
                    }
                });
                // Back presses and outside taps cannot dismiss the dialog, so it closes only
                // through the two buttons, and each of them reaches callback.
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // getButton is called after show because AlertDialog buttons exist only once
                // shown. Confirm starts disabled until the field has text.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, so clearing the field disables confirm again.
                        if(null!=dialog && !TextUtils.isEmpty(editText.getText().toString())){
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }else if(null!=dialog){
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when both inputs are empty. Otherwise it returns a JSON string; for example,
     * ("15", "Pwd is wrong") gives {"code":"15","message":"Pwd is wrong"}. A null value removes
     * its key, so ("x", null) gives {"code":"x"}.
     */
    private String getErrorMsg(String errCode, String message) {
        String errMsg = null;
        if (!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(message)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", errCode);
                jsonObject.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errMsg = jsonObject.toString();
        }
        return errMsg;
    }

    /**
     * Does nothing when no profile is cached. Otherwise the edited profile is saved twice: once
     * through the plain setter and once keyed by its uid.
     */
    private void updateUserProfile(String workMobile, String workMobileCountryCode) {
        UserProfileExtensionObject myProfile = UserInfoManager.getInstance().getUserProfile();
        if (myProfile != null) {
            myProfile.workMobile = workMobile;
            myProfile.workMobileStateCode = workMobileCountryCode;
            UserInfoManager.getInstance().setUserProfile(myProfile);
            UserInfoManager.getInstance().setUserProfile(myProfile, myProfile.uid);
        }
    }
}
