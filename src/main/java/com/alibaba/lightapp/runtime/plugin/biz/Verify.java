/*
 * Lets a web page ask for a photo of the front or back of an identity certificate, runs the
 * capture as a verify task created through ContactInterface, and delivers the result later through
 * a local broadcast. takePhoto cancels any earlier task for the same side, stores the request's
 * callbackId, makes sure a single receiver is registered, and starts the task on the hosting
 * Activity. The receiver passes each CertifyResponse to handleResponse, which routes it by certify
 * type and side. A response is only answered when its attach info equals the stored callbackId,
 * and that id is then cleared so a repeated broadcast is not answered twice. onDestroy unregisters
 * the receiver and cancels both photo tasks.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.outcertify.BiometricResponse;
import com.alibaba.android.dingtalk.userbase.outcertify.CertificationResponse;
import com.alibaba.android.dingtalk.userbase.outcertify.CertifyResponse;
import com.alibaba.android.dingtalk.userbase.outcertify.Movement;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.pnf.dex2jar8;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger2;
import unnamed.ConfigManager;
import unnamed.LocalBroadcastHelper;
import unnamed.StringUtils2;
import unnamed.VerifyRequest;
import unnamed.VerifyTask;

public class Verify extends Plugin {

    /**
     * Front-side task and its pending callback id; the id is matched against a response's attach
     * info and reset when answered or when the task is cancelled.
     */
    private VerifyTask mCertificationFrontTask;
    private String mCertificationFrontCallbackId;

    /**
     * Back-side counterpart of the front task and callback id, handled the same way.
     */
    private VerifyTask mCertificationBackTask;
    private String mCertificationBackCallbackId;

    /**
     * Biometric pair; handleResponse reads mBiometricCallbackId to match biometric results.
     */
    private VerifyTask mBiometricTask;
    private String mBiometricCallbackId;

    /**
     * Created lazily by makeSureVerifyReceiver so it is registered at most once; onDestroy
     * unregisters it and sets it back to null.
     */
    private BroadcastReceiver mVerifyReceiver;

    /**
     * Sent as the request's times value: 10 * 60 * 1000 = 600000 ms.
     */
    private static final long EXPIRE_TIMES = 10 * 60 * 1000L; // 10分钟过期

    private static final int TAKE_PHOTO_TYPE_CERT_FRONT = 1;
    private static final int TAKE_PHOTO_TYPE_CERT_BACK = 2;
    private static final String KEY_BIG_IMAGE_URL_KEY = "bigImage";
    private static final String KEY_IMAGE_URL = "image";
    private static final String KEY_ACTION_TYPE = "actionType";
    private static final String KEY_ENCRYPTED_AES_KEY = "encryptedAESKey";
    private static final String KEY_ENCRYPTED_AES_IV_PARAMETER = "initVector";
    /**
     * Keys for the first and second accepted movement; the array length caps how many movements
     * handleBiometricResponse reports, and further ones are dropped.
     */
    private static final String KEY_MOVEMENTS[] = new String[] {"movement_1", "movement_2"};

    private static final String ACTION_TYPE_BLINK = "Blink";
    private static final String ACTION_TYPE_OPEN_MOUTH = "OpenMouth";
    private static final String ACTION_TYPE_SHAKE_HEAD = "ShakeHead";
    private static final String ACTION_TYPE_KEEP_STILL = "KeepStill";
    private static final String ACTION_TYPE_RAISE_HEAD_DOWN = "RaiseHeadDown";

    @NeedsPermission(Manifest.permission.CAMERA)
    @PluginAction(async = true)
    public ActionResponse takePhoto(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // The switch defaults to true when the config has no value, so the action is only refused
        // when the server explicitly turns it off.
        if (!ConfigManager.getInstance().getBoolean("f_js_api_biz_verify", true)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "verify closed by server"));
        }

        if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
        }

        // The defaults make a missing type (-1) or a missing publicKey (null) fail the check
        // below.
        int type = req.args.optInt("type", -1);
        String publicKey = req.args.optString("publicKey", null);

        boolean result = false;

        // Example: type 1 with a key goes to the front branch; type 3, or an empty key, leaves
        // result false and returns an error.
        if (!TextUtils.isEmpty(publicKey) && (type == TAKE_PHOTO_TYPE_CERT_BACK || type == TAKE_PHOTO_TYPE_CERT_FRONT)) {
            int subType = 1;
            if (type == TAKE_PHOTO_TYPE_CERT_FRONT) {
                subType = 1;
                // Cancelling first means a late response from the old task carries the old
                // callback id, which no longer matches and is ignored.
                clearLastFrontTask();
                mCertificationFrontCallbackId = req.callbackId;
            } else {
                subType = 2;
                clearLastBackTask();
                mCertificationBackCallbackId = req.callbackId;
            }
            // Registered before the task starts so the result broadcast cannot arrive with no
            // listener.
            makeSureVerifyReceiver();

            VerifyRequest.Builder builder = new VerifyRequest
                    .Builder();
            builder.request.extra = null;
            builder.request.publicKey = publicKey;
            builder.request.times = EXPIRE_TIMES;
            builder.request.callbackId = req.callbackId;
            builder.request.subType = subType;
            builder.request.category = 1;
            // The created task may be null; it is stored anyway, and a null task leaves result
            // false so an error is returned.
            VerifyTask iVerifyTask = (ContactInterface.getInstance()).createVerifyTask(builder.request);
            if (type == TAKE_PHOTO_TYPE_CERT_FRONT) {
                mCertificationFrontTask = iVerifyTask;
            } else {
                mCertificationBackTask = iVerifyTask;
            }

            // Starting needs an Activity; with any other context the created task is kept but not
            // started, and the caller gets an error.
            if (getContext() instanceof Activity) {
                if (iVerifyTask != null) {
                    result = true;
                    iVerifyTask.start((Activity) getContext());
                }
            }
        }

        if (!result) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
        }

        // The JS callback is answered later from handleResponse through success or fail with the
        // stored callbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * Clears the callback id only when a task exists; with no task the id is left as it is until
     * takePhoto overwrites it.
     */
    private void clearLastBackTask() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (mCertificationBackTask != null) {
            mCertificationBackTask.cancel();
            mCertificationBackTask = null;
            mCertificationBackCallbackId = null;
        }
    }

    private void clearLastFrontTask() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (mCertificationFrontTask != null) {
            mCertificationFrontTask.cancel();
            mCertificationFrontTask = null;
            mCertificationFrontCallbackId = null;
        }
    }

    @PluginAction(async = true)
    public ActionResponse biometric(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (!ConfigManager.getInstance().getBoolean("f_js_api_biz_verify", true)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "verify closed by server"));
        }

        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
    }

    /**
     * Wraps the broadcast listener; safe to call repeatedly because creation and registration
     * happen only while mVerifyReceiver is null.
     */
    private void makeSureVerifyReceiver() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (mVerifyReceiver == null) {
            mVerifyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    if (intent != null) {
                        if ("dd_action_out_certify".equals(intent.getAction())) {
                            Serializable serializable = intent.getSerializableExtra("dd_intent_key_out_certify_callback_data");
                            // Extras of any other type are ignored, so only a CertifyResponse
                            // reaches handleResponse.
                            if (serializable instanceof CertifyResponse) {
                                CertifyResponse response = (CertifyResponse) intent.getSerializableExtra("dd_intent_key_out_certify_callback_data");
                                handleResponse(response);
                            }
                        }
                    }
                }
            };
            LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mVerifyReceiver, new IntentFilter("dd_action_out_certify"));
        }
    }

    /**
     * Returns early on an empty attach info, since such a response cannot match any stored
     * callback id.
     */
    private void handleResponse(CertifyResponse response) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (response == null || TextUtils.isEmpty(response.getAttachInfo())) {
            return;
        }

        // Photo type 1 is the front and 2 the back; any other type is dropped without answering.
        if (response.getCertifyType() == 1) { // certificate photo
            if (!(response instanceof CertificationResponse)) {
                return;
            }

            CertificationResponse photoResponse = (CertificationResponse) response;
            boolean handle = false;
            if (photoResponse.getType() == 1) { // 正面
                handle = handleCertificationResponse(photoResponse, mCertificationFrontCallbackId);
                // The id is cleared only on a match, so an unrelated response leaves the pending
                // request waiting.
                if (handle) {
                    mCertificationFrontCallbackId = null;
                }
            } else if (photoResponse.getType() == 2) { // 背面
                handle = handleCertificationResponse(photoResponse, mCertificationBackCallbackId);
                if (handle) {
                    mCertificationBackCallbackId = null;
                }
            }
        } else if (response.getCertifyType() == 2) { // biometric
            if (!(response instanceof BiometricResponse)) {
                return;
            }

            BiometricResponse bioResponse = (BiometricResponse) response;
            boolean handle = handleBiometricResponse(bioResponse, mBiometricCallbackId);
            if (handle) {
                mBiometricCallbackId = null;
            }
        }
    }

    /**
     * Returns whether the response belongs to callbackId; only then is the caller answered.
     * Example: movements [-100 with image A, 1 with B, 2 with C, 3 with D] give bigImage A,
     * movement_1 {Blink, B}, movement_2 {OpenMouth, C}, and D is dropped.
     */
    private boolean handleBiometricResponse(BiometricResponse bioResponse, String callbackId) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // TextUtils.equals treats two nulls as equal, but handleResponse already rejects an empty
        // attach info, so a null callbackId does not match here.
        boolean handle = TextUtils.equals(callbackId, bioResponse.getAttachInfo());
        if (handle) {
            if (bioResponse.isSucceed()) {
                List<Movement> movementList = bioResponse.getMovementList();
                JSONObject result = null;
                if (movementList != null && !movementList.isEmpty()) {
                    result = new JSONObject();
                    try {
                        result.put(KEY_ENCRYPTED_AES_KEY, bioResponse.getEncryptedKey());
                        result.put(KEY_ENCRYPTED_AES_IV_PARAMETER, bioResponse.getIvParameter());
                        // Counts only accepted liveness movements, so null entries, the big image
                        // and unknown types take no slot.
                        int index = 0;
                        for (Movement movement : movementList) {
                            if (movement == null) {
                                continue;
                            }

                            // -100 carries the big image; 1, 2, 3, 10 and 11 are liveness actions
                            if (movement.getActionType() == -100) {
                                result.put(KEY_BIG_IMAGE_URL_KEY, movement.getImage());
                            } else if (movement.getActionType() == 1
                                    || movement.getActionType() == 2
                                    || movement.getActionType() == 3
                                    || movement.getActionType() == 10
                                    || movement.getActionType() == 11) {
                                if (index < KEY_MOVEMENTS.length) {
                                    JSONObject item = new JSONObject();
                                    item.put(KEY_ACTION_TYPE,
                                            getActionTypeString(movement.getActionType()));
                                    item.put(KEY_IMAGE_URL, movement.getImage());

                                    result.put(KEY_MOVEMENTS[index], item);

                                    index += 1;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSON failure discards the partial result so the caller gets the
                        // generic error below.
                        result = null;
                        AppLogger2.log("lightapp", null,
                                StringUtils2.concat("[verify] handleBiometricResponse error:",
                                        e.toString()));
                    }
                }

                // A null or empty movement list also leaves result null and ends in the generic
                // error.
                if (result != null) {
                    success(result, callbackId);
                } else {
                    fail(buildErrorResult(3, null), callbackId);
                }
            } else {
                fail(buildErrorResult(3, bioResponse.getErrorMsg()), callbackId);
            }
        }
        return handle;
    }

    /**
     * Maps the five liveness codes to their names and returns null for anything else; the caller
     * only passes those five codes.
     */
    private String getActionTypeString(int actionType) {
        String mov = null;

        if (actionType == 1) {
            mov = ACTION_TYPE_BLINK;
        } else if (actionType == 2) {
            mov = ACTION_TYPE_OPEN_MOUTH;
        } else if (actionType == 3) {
            mov = ACTION_TYPE_SHAKE_HEAD;
        } else if (actionType == 11) {
            mov = ACTION_TYPE_KEEP_STILL;
        } else if (actionType == 10) {
            mov = ACTION_TYPE_RAISE_HEAD_DOWN;
        }
        return mov;
    }

    /**
     * Same matching rule as the biometric path; a successful response with an empty image URL is
     * still answered with an error.
     */
    private boolean handleCertificationResponse(CertificationResponse photoResponse, String callbackId) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        boolean handle = TextUtils.equals(callbackId, photoResponse.getAttachInfo());
        if (handle) {
            if (photoResponse.isSucceed()) {
                if (!TextUtils.isEmpty(photoResponse.getImageUrl())) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put(KEY_IMAGE_URL, photoResponse.getImageUrl());
                        result.put(KEY_ENCRYPTED_AES_KEY, photoResponse.getEncryptedKey());
                        result.put(KEY_ENCRYPTED_AES_IV_PARAMETER, photoResponse.getIvParameter());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = null;
                        AppLogger2.log("lightapp", null,
                                StringUtils2.concat("[verify] handleCertificationResponse error:",
                                        e.toString()));
                    }

                    if (result != null) {
                        success(result, callbackId);
                    } else {
                        fail(buildErrorResult(3, null), callbackId);
                    }
                } else {
                    fail(buildErrorResult(3, null), callbackId);
                }
            } else {
                fail(buildErrorResult(3, photoResponse.getErrorMsg()), callbackId);
            }
        }

        return handle;
    }

    @Override
    public void onDestroy() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Unregistering first stops further responses before the tasks are cancelled; cancelling
        // also clears the photo callback ids, while the biometric fields are left unchanged.
        if (mVerifyReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(mVerifyReceiver);
            mVerifyReceiver = null;
        }

        clearLastBackTask();
        clearLastFrontTask();
        super.onDestroy();
    }
}
