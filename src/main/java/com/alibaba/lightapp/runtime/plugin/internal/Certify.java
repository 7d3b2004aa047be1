/*
 * Connects a light-app page's real-name certification actions to one CertifyTask. onCreate gets
 * the task from ContactInterface and onDestroy finishes it. Each of the four actions starts a call
 * on that shared task and returns a further response at once. The page gets the real answer later
 * through success or fail, keyed by the request's callbackId. Every onException from the task goes
 * through postError, and takePhoto can also fail directly with code 3 when the photo is not
 * usable.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.certify.CertifyTask;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.Callback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger2;
import unnamed.AppResource;
import unnamed.StringUtils2;
import unnamed.ValueUtils;

public class Certify extends Plugin {

    /**
     * Created in onCreate and used by every action without a null check, so actions rely on
     * onCreate having run first.
     */
    private CertifyTask mCertifyTask;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger2.log("lightapp", "Certify", "getCertifyTask");
        // The plugin context is cast to Activity here, so a context that is not an Activity throws
        // ClassCastException during creation.
        mCertifyTask = ContactInterface.getInstance().createCertifyTask((Activity) getContext());
    }

    @Override
    public void onDestroy() {
        // Finishes the task only if one was created, then lets the base class tear down.
        if (mCertifyTask != null) {
            mCertifyTask.finish();
            AppLogger2.log("lightapp", "Certify", "finishCertify");
        }
        super.onDestroy();
    }

    /**
     * 实名认证流程
     */
    @PluginAction(async = true)
    public ActionResponse step(final ActionRequest req) {
        // The answer is {"steps":[...]} for a non-empty list and {} for a null or empty list. For
        // example, steps [1,3] become {"steps":[1,3]}.
        mCertifyTask.getSteps(new Callback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> steps) {
                JSONObject result = new JSONObject();
                if (steps != null && !steps.isEmpty()) {
                    try {
                        // If building or putting the array throws, the exception is only printed
                        // and the page still gets success with {}.
                        JSONArray array = new JSONArray(steps);
                        result.put("steps", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AppLogger2.log("lightapp", "step", StringUtils2.join("steps:", result.toString()));

                success(result, req.callbackId);
            }

            @Override
            public void onException(String errorCode, String reason) {
                // Only step logs the task's errorCode; postError passes on just the reason.
                AppLogger2.log("lightapp", "step", StringUtils2.join(errorCode, reason));

                postError(req.callbackId, reason);
            }

            @Override
            public void onProgress(List<Integer> data, int progress) {

            }
        });

        // Tells the runtime that the real result arrives later through success or fail with
        // req.callbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * 生物识别认证
     */
    @PluginAction(async = true)
    public ActionResponse biometric(final ActionRequest req) {
        // Success carries no payload, only the callback id.
        mCertifyTask.startBiometric(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                success(req.callbackId);
            }

            @Override
            public void onException(String errorCode, String reason) {
                postError(req.callbackId, reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * 证件拍照识别
     */
    @PluginAction(async = true)
    public ActionResponse takePhoto(final ActionRequest req) {
        // A missing or non-numeric type defaults to 1. Only 0, 1 and 2 pass; for example, type 3
        // returns ERROR synchronously and the task is never called.
        int type = req.args.optInt("type", 1);

        if (type < 0 || type > 2) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Bad param of type");
        }

        final CertifyTask.TakeMode takeMode = CertifyTask.TakeMode.fromValue(type);

        mCertifyTask.takePhoto(takeMode, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                JSONObject result = new JSONObject();

                // A null bundle skips all checks and succeeds with an empty object.
                if (bundle != null) {
                    String url = bundle.getString("key_certify_url");
                    String idcard = bundle.getString("key_certify_code");
                    String name = bundle.getString("key_certify_name");
                    String errCode = bundle.getString("key_certify_err_code");

                    try {
                        result.put("url", url);

                        // Front mode needs both the id code and the name. If either is empty, it
                        // fails with errorCode 3. In that case errorMessage is the whole result
                        // (url plus a localized message) serialized as a JSON string.
                        if (takeMode == CertifyTask.TakeMode.Front) {
                            if (!TextUtils.isEmpty(idcard) && !TextUtils.isEmpty(name)) {
                                JSONObject info = new JSONObject();
                                info.put("code", idcard);
                                info.put("name", name);
                                result.put("info", info);
                            } else {
                                String certifyErrMsg = getContext().getString(AppResource.string.dt_certify_take_photo_id_card_recognize_fail);
                                JSONObject errResult = new JSONObject();
                                result.put("errorMessage", certifyErrMsg);
                                errResult.put("errorMessage", result.toString());
                                errResult.put("errorCode", 3);
                                fail(errResult, req.callbackId);
                                return;
                            }
                        } else {
                            // Other modes fail only when the bundle carries an error code, using
                            // the bundle's own error message the same way.
                            if (!TextUtils.isEmpty(errCode)) {
                                JSONObject errResult = new JSONObject();
                                String certifyErrMsg = bundle.getString("key_certify_err_msg");
                                result.put("errorMessage", certifyErrMsg);
                                errResult.put("errorMessage", result.toString());
                                errResult.put("errorCode", 3);
                                fail(errResult, req.callbackId);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException falls through to success with whatever fields were put
                        // before it.
                        e.printStackTrace();
                    }
                }

                success(result, req.callbackId);
            }

            @Override
            public void onException(String errorCode, String reason) {
                postError(req.callbackId, reason);
            }

            @Override
            public void onProgress(Bundle data, int progress) {
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * 提交姓名和证件号
     */
    @PluginAction(async = true)
    public ActionResponse submit(final ActionRequest req) {
        // optString gives an empty string for a missing key, so a missing or empty name or code is
        // rejected synchronously.
        String name = req.args.optString("name");
        String code = req.args.optString("code");

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Bad param, name or code is null");
        }

        mCertifyTask.submit(name, code, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                JSONObject result = new JSONObject();

                try {
                    // 0 is passed as the fallback for the boxed status, which the task may deliver
                    // as null.
                    result.put("status", ValueUtils.valueOrDefault(status, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                success(result, req.callbackId);
            }

            @Override
            public void onException(String errorCode, String reason) {
                postError(req.callbackId, reason);
            }

            @Override
            public void onProgress(Integer data, int progress) {
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Maps any task exception to error code 3 carrying the reason text; the task's own errorCode
     * is not forwarded.
     */
    private void postError(String callbackId, String reason) {
        JSONObject result = buildErrorResult(3, reason);
        fail(result, callbackId);
    }
}
