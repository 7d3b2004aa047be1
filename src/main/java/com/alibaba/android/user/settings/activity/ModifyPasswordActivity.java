/*
 * Drives the identity-check screen shown before a password change or another account action chosen
 * by the "TARGET" extra. onCreate reads the target and current mobile, then applies the remote
 * order list in authTypes before asking the server which checks the account supports. The answer
 * becomes a list of clickable rows. Each row starts a face, AuthTask, original-password, SMS or
 * web-based emergency check. A successful face or AuthTask check either navigates onward or sends
 * the local "action_verify_phone_target_finish" broadcast, which targetFinishReceiver turns into
 * finishing or a follow-up navigation.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.FindPasswordWay;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.api.impl.LoginApiImpl;
import com.alibaba.android.user.contact.utils.UserNavigator;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.settings.view.ModifyPasswordItem;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.dingtalk.runtimebase.DefaultFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alipay.sdk.app.AuthTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyPasswordActivity extends UserBaseActivity {

    /**
     * Verification kinds. They serve as VerifyOption.verifyType, as the entries of authTypes, as
     * the verifyType extra in navToPasswordPage, and, for face (0) and AuthTask (1), as the second
     * argument of trackVerifyState.
     */
    public static final int TYPE_FACE = 0;
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_PWD = 2;
    public static final int TYPE_SMS = 3;
    public static final int TYPE_EMERGENCY = 4;

    /**
     * One candidate row: the view id that the click listener dispatches on, its label and its
     * verification kind.
     */
    private static class VerifyOption {
        @IdRes
        public int viewId;
        public String text;
        /**
         * One of the TYPE_ constants.
         */
        public int verifyType;
        /**
         * Zero-based index among the rows actually shown, set in buildVerifyOptions.
         * showVerifyOptions stores it as the view tag, and the click listener reads it back for
         * click tracking.
         */
        public int position;

        public VerifyOption(@IdRes int viewId, String text, int verifyType) {
            this.viewId = viewId;
            this.text = text;
            this.verifyType = verifyType;
        }
    }

    /**
     * Parses the raw string returned by AuthTask.auth. The outer layer is ';'-separated
     * key={value} segments. The inner result value is '&'-separated key="value" or key=value
     * pairs, from which the open id, auth code and result code are taken.
     */
    public class AuthResult {
        private String resultStatus;
        private String result;
        private String memo;
        private String authCode;
        private String resultCode;
        private String alipayOpenId;

        /**
         * Example: for "memo={};result={a=1&auth_code=\"xyz\"}", memo becomes "" and result
         * becomes a=1&auth_code="xyz". The second pass then sets authCode to xyz. An empty or null
         * raw string leaves every field null.
         */
        public AuthResult(String rawResult) {
            if (!TextUtils.isEmpty(rawResult)) {
                String[] resultParams = rawResult.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = extractField(resultParam, "resultStatus");
                    }
                    if (resultParam.startsWith("result")) {
                        result = extractField(resultParam, "result");
                    }
                    if (resultParam.startsWith("memo")) {
                        memo = extractField(resultParam, "memo");
                    }
                }

                // Second pass over the inner result value. A key that appears more than once keeps
                // its last value.
                String[] resultValue = result.split("&");
                for (String value : resultValue) {
                    if (value.startsWith("alipay_open_id")) {
                        alipayOpenId = parseFieldValue(value);
                    }
                    if (value.startsWith("auth_code")) {
                        authCode = parseFieldValue(value);
                    }
                    if (value.startsWith("result_code")) {
                        resultCode = parseFieldValue(value);
                    }
                }
            }
        }

        /**
         * Returns the text between the first "key={" and the last '}' in the segment. For example,
         * "memo={ok}" yields ok.
         */
        private String extractField(String content, String key) {
            String prefix = key + "={";
            int start = content.indexOf(prefix) + prefix.length();
            int end = content.lastIndexOf("}");
            return content.substring(start, end);
        }

        /**
         * Quoted form first: `auth_code="xyz"` splits on `="` into auth_code and `xyz"`, and the
         * text up to the last quote gives xyz. Unquoted `result_code=200` gives 200, keeping only
         * the text between the first and second '='. A pair with no '=' yields "".
         */
        private String parseFieldValue(String field) {
            String value = "";
            String[] split = field.split("=\"");
            if (split.length > 1) {
                String sub = split[1];
                int last = sub.lastIndexOf("\"");
                value = sub.substring(0, last);
            } else {
                split = field.split("=");
                if (split.length > 1) {
                    value = split[1];
                }
            }
            return value;
        }

        public String getAlipayOpenId() {
            return alipayOpenId;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * Rebuilds only the three outer fields in their key={value} form. The inner fields parsed
         * from result are left out.
         */
        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};" + "memo={"
                + memo + "};result={" + result + "}";
        }
    }

    /**
     * Display order and filter for the verification rows, as TYPE_ values. The default shows face,
     * AuthTask, password, SMS, emergency. loadAguaConfig may replace it, and buildVerifyOptions
     * walks it in order.
     */
    private List<Integer> authTypes = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4));
    /**
     * Set in onCreate. The background AuthTask thread in verifyAlipay uses it as its activity.
     */
    private ModifyPasswordActivity activity;
    private String mobile;
    private ViewGroup itemContainer;
    /**
     * What the verification unlocks. It picks the branch taken after success, the SMS code type
     * and the extras passed onward. handleIntent falls back to "reset_pwd".
     */
    private String target = "reset_pwd";

    /**
     * Registered in onCreate and unregistered in onDestroy. It also hears the broadcasts this
     * activity sends after a successful face or AuthTask check, so those targets end here. The
     * local target is read from the broadcast, not from the field.
     */
    private final BroadcastReceiver targetFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_verify_phone_target_finish".equals(intent.getAction())) {
                String target = intent.getStringExtra("TARGET");
                if (TextUtils.equals(target, "create_lock_pwd") || TextUtils.equals(target, "dissolution_org")) {
                    finish();
                } else if (TextUtils.equals(target, "mokey_pwd_check")) {
                    UserProfileObject userProfileObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                    // The mobile comes from the current user's profile object rather than the
                    // mobile field. It is null when no profile is available.
                    final String settingPwd = userProfileObject != null ? userProfileObject.mobile : null;
                    final String bizId = intent.getStringExtra("intent_key_biz_id");
                    final String authCode = intent.getStringExtra("intent_key_auth_code");
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ModifyPasswordActivity.this).to("https://qr.dingtalk.com/pwd.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("setting_change_pwd", settingPwd);
                            intent.putExtra("TARGET", "intent_key_change_pwd_from_setting");
                            intent.putExtra("intent_key_biz_id", bizId);
                            intent.putExtra("intent_key_auth_code", authCode);
                            return intent;
                        }
                    });
                    finish();
                }
            }
        }
    };

    /**
     * Single listener for every row. It dispatches on the view id that showVerifyOptions copied
     * from VerifyOption.viewId.
     */
    private final ThrottleClickListener verifyClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View view) {
            // The row index from the view tag, used only for tracking. It stays 0 when the tag is
            // missing or is not an Integer.
            int position = 0;
            if (view != null && view.getTag() instanceof Integer) {
                position = (Integer)view.getTag();
            }
            UserLogUtil.d("ModifyPasswordActivity", "onClick " + position);
            // The original-password row opens its page with no connectivity check. The other rows
            // first require a network and otherwise show a network-error toast. Every branch
            // records its click whether or not it proceeds.
            if (view.getId() == R.id.origin_password_identify) {
                DoraemonTools.getNavigator(ModifyPasswordActivity.this).to("https://qr.dingtalk.com/verify_pwd.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("TARGET", target);
                        intent.putExtra("phone", mobile);
                        return intent;
                    }
                });
                LoginRegisterTracker.trackVerifyClick("id_verify_ori_btn", position);
            } else if (view.getId() == R.id.sms_identify) {
                if (AndTools.isNetworkConnected(ModifyPasswordActivity.this)) {
                    sendSmsVerifyCode();
                } else {
                    AndTools.showToast(R.string.st_net_error);
                }
                LoginRegisterTracker.trackVerifyClick("id_verify_sms_btn", position);
            } else if (view.getId() == R.id.emergency_contact_identify) {
                if (AndTools.isNetworkConnected(ModifyPasswordActivity.this)) {
                    navToWebAuth();
                } else {
                    AndTools.showToast(R.string.st_net_error);
                }
                LoginRegisterTracker.trackVerifyClick("id_verify_emergency_btn", position);
            } else if (view.getId() == R.id.face_identity) {
                if (AndTools.isNetworkConnected(ModifyPasswordActivity.this)) {
                    verifyFace();
                } else {
                    AndTools.showToast(R.string.st_net_error);
                }
                LoginRegisterTracker.trackVerifyClick("id_verify_face_btn", position);
            } else if (view.getId() == R.id.alipay_identify) {
                if (AndTools.isNetworkConnected(ModifyPasswordActivity.this)) {
                    verifyAlipay();
                } else {
                    AndTools.showToast(R.string.st_net_error);
                }
                LoginRegisterTracker.trackVerifyClick("id_verify_alipay_btn", position);
            }
        }
    };

    /**
     * Second step of the AuthTask flow. It sends the auth code to the server and routes on the
     * returned authResult. On success, the server's authCode and the local biz id travel onward as
     * the proof of verification.
     */
    private void validateAlipayCode(String authCode) {
        UserLogUtil.d("ModifyPasswordActivity", "validateAlipayCode empty=" + TextUtils.isEmpty(authCode));
        // No code means the AuthTask step gave nothing usable. Only the failure is tracked, and no
        // page is shown.
        if (TextUtils.isEmpty(authCode)) {
            LoginRegisterTracker.trackVerifyState(false, 1);
            return;
        }

        // Current time in milliseconds as a string. It serves as the request's biz id and is
        // passed onward with the returned auth code, so both sides refer to the same verification.
        final String OuterBizId = String.valueOf(System.currentTimeMillis());
        LoginApiImpl.getInstance().validateAlipayAuthWithBizId(OuterBizId, mobile, authCode, new ApiEventListener<LoginAuthModel>() {
            @Override
            public void onDataReceived(LoginAuthModel data) {
                if (data == null) {
                    UserLogUtil.d("ModifyPasswordActivity", "validateAlipayAuthWithBizId  " + "onDataReceived " + ",the model is null ");
                    return;
                }
                UserLogUtil.d("ModifyPasswordActivity", "validateAlipayCode " + "onDataReceived " + "=:" + data.authResult);
                // Same routing as the face check. Unregister opens the unregister flow with no
                // tracking. Changing mobile opens the change-mobile page. Three targets broadcast
                // a finish to targetFinishReceiver. Any other target opens the new-password page
                // with verify type 1.
                if (ConvertVoUtil.convertBoolean(data.authResult)) {
                    if (TextUtils.equals(target, "unregister")) {
                        AccountInterface.getInterfaceImpl().navToUnregister(ModifyPasswordActivity.this);
                    } else if (TextUtils.equals(target, "want_change_mobile")) {
                        navToChangeMobile(OuterBizId, data.authCode);
                        LoginRegisterTracker.trackVerifyState(true, 1);
                    } else if (TextUtils.equals(target, "create_lock_pwd") || TextUtils.equals(target, "dissolution_org") || TextUtils.equals(target, "mokey_pwd_check")) {
                        Intent intent = new Intent("action_verify_phone_target_finish");
                        intent.putExtra("TARGET", target);
                        intent.putExtra("intent_key_biz_id", OuterBizId);
                        intent.putExtra("intent_key_auth_code", data.authCode);
                        LocalBroadcastManager.getInstance(ModifyPasswordActivity.this).sendBroadcast(intent);
                        LoginRegisterTracker.trackVerifyState(true, 1);
                    } else {
                        navToPasswordPage(1, OuterBizId, data.authCode);
                        LoginRegisterTracker.trackVerifyState(true, 1);
                    }
                } else {
                    // A negative authResult opens the web result page for the current mobile. A
                    // null model only logs and shows nothing.
                    navToResultPage();
                    LoginRegisterTracker.trackVerifyState(false, 1);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                UserLogUtil.d("ModifyPasswordActivity", "validateAlipayCode " + errorCode + "," + errorMsg);
                AndTools.showErrorToast(errorCode, errorMsg);
                LoginRegisterTracker.trackVerifyState(false, 1);
            }
        });
    }

    /**
     * First step of the AuthTask flow. It fetches an auth key from the server, runs AuthTask.auth
     * with it off the main thread, parses the reply with AuthResult, and hands the extracted auth
     * code to validateAlipayCode.
     */
    private void verifyAlipay() {
        LoginApiImpl.getInstance().getAlipayAuthKey(new ApiEventListener<String>() {
            @Override
            public void onDataReceived(final String data) {
                UserLogUtil.d("ModifyPasswordActivity", "verifyAlipay " + data);
                // AuthTask.auth blocks until the user finishes or leaves the authorization, so it
                // runs on a separate named thread. validateAlipayCode is therefore also called
                // from that thread.
                AndTools.createThread("ModifyPasswordActivity").start(new Runnable() {
                    @Override
                    public void run() {
                        AuthTask authTask = new AuthTask(activity);
                        AuthResult authResult = new AuthResult(authTask.auth(data, true));
                        JSONObject json = new JSONObject();
                        // JSONObject.put can throw JSONException. Any exception here, including
                        // one raised by validateAlipayCode, is caught and tracked as a failure.
                        try {
                            json.put("resultStatus", authResult.getResultStatus());
                            json.put("result", authResult.getResult());
                            json.put("memo", authResult.getMemo());
                            UserLogUtil.d("ModifyPasswordActivity", "verifyAlipayInnner json " + json);
                            UserLogUtil.d("ModifyPasswordActivity", "authResult authcode empty=" + TextUtils.isEmpty(authResult.authCode));
                            validateAlipayCode(authResult.authCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoginRegisterTracker.trackVerifyState(false, 1);
                        }
                    }
                });
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            // Failing to fetch the key opens the web result page, unlike a failed validation call,
            // which only shows an error toast.
            @Override
            public void onException(String errorCode, String errorMsg) {
                UserLogUtil.d("ModifyPasswordActivity", "verifyAlipay fail " + errorCode + "," + errorMsg);
                navToResultPage();
                LoginRegisterTracker.trackVerifyState(false, 1);
            }
        });
    }

    /**
     * Runs before anything reads target. A missing intent keeps the field's initial "reset_pwd",
     * and a missing or empty extra is reset to "reset_pwd".
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        target = intent.getStringExtra("TARGET");
        UserLogUtil.d("ModifyPasswordActivity", "mTarget = " + target);
        if (TextUtils.isEmpty(target)) {
            target = "reset_pwd";
        }
    }

    /**
     * Starts face certification for the current mobile. The task id is the current time in
     * milliseconds, and it returns as taskId in the callback.
     */
    @NeedsPermission("android.permission.CAMERA")
    private void verifyFace() {
        LightAppRuntimeReverseInterface.getInterfaceImpl().faceCertify(this, mobile, String.valueOf(System.currentTimeMillis()), new DefaultFaceVerifyCallback() {
            @Override
            public void onError(String taskId, int code, String desc) {
                super.onError(taskId, code, desc);
                UserLogUtil.d("ModifyPasswordActivity", "FaceCertify fail " + code + "," + desc);
                LoginRegisterTracker.trackVerifyState(false, 0);
            }

            @Override
            public void onResponse(String taskId, String token, boolean pass, String certifyId, Map<String, String> extParams) {
                // A response without a "resultStatus" entry, or with null extras, is ignored:
                // nothing is navigated or tracked.
                if (extParams != null && extParams.containsKey("resultStatus")) {
                    String resultStatus = extParams.get("resultStatus");
                    // 约定 9000 代表成功
                    if ("9000".equals(resultStatus)) {
                        if (TextUtils.equals(target, "unregister")) {
                            AccountInterface.getInterfaceImpl().navToUnregister(ModifyPasswordActivity.this);
                        } else if (TextUtils.equals(target, "want_change_mobile")) {
                            // For the face flow, the task id acts as the biz id and certifyId acts
                            // as the auth code. This mirrors how validateAlipayCode passes its own
                            // biz id and the server auth code.
                            navToChangeMobile(taskId, certifyId);
                            LoginRegisterTracker.trackVerifyState(true, 0);
                        } else if (TextUtils.equals(target, "create_lock_pwd") || TextUtils.equals(target, "dissolution_org") || TextUtils.equals(target, "mokey_pwd_check")) {
                            Intent intent = new Intent("action_verify_phone_target_finish");
                            intent.putExtra("TARGET", target);
                            intent.putExtra("intent_key_biz_id", taskId);
                            intent.putExtra("intent_key_auth_code", certifyId);
                            LocalBroadcastManager.getInstance(ModifyPasswordActivity.this).sendBroadcast(intent);
                            LoginRegisterTracker.trackVerifyState(true, 0);
                        } else {
                            navToPasswordPage(0, taskId, certifyId);
                            LoginRegisterTracker.trackVerifyState(true, 0);
                        }
                    } else {
                        UserLogUtil.d("ModifyPasswordActivity", "face verify failed, resultCode: " + resultStatus);
                        LoginRegisterTracker.trackVerifyState(false, 0);
                    }
                }
            }
        });
    }

    /**
     * Reads a remote JSON config whose "authentication_list_key" array may replace authTypes.
     * Example: [3, 2] shows only SMS, then original password. A missing config or array keeps the
     * default order.
     */
    private void loadAguaConfig() {
        JSONObject jsonObject = AguaEntry.getInstance().getValue("authentication_list_config", JSONObject.class);
        UserLogUtil.d("ModifyPasswordActivity", "getAguaConfig jsonObject " + jsonObject);
        JSONArray jsonArray = jsonObject != null ? jsonObject.optJSONArray("authentication_list_key") : null;
        if (jsonArray != null) {
            List<Integer> numberList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optInt returns 0 for a non-numeric entry, so such an entry counts as TYPE_FACE.
                numberList.add(jsonArray.optInt(i));
            }
            UserLogUtil.d("ModifyPasswordActivity", "numberList = " + numberList);
            // An empty array leaves the default list in place, so the screen never ends up with a
            // config that lists nothing.
            if (!CollectionUtil.isEmpty(numberList)) {
                authTypes = numberList;
            }
        }
    }

    /**
     * Asks the server which extra checks the account supports. The result, or null on error, goes
     * to showVerifyOptions, which also dismisses the loading dialog shown here.
     */
    private void queryPasswordWays(String queryKey) {
        ApiEventListener<FindPasswordWay> apiEventListener = DoraemonTools.newCallback(new ApiEventListener<FindPasswordWay>() {
            @Override
            public void onDataReceived(FindPasswordWay data) {
                // A null answer is only traced. showVerifyOptions still runs and then offers just
                // the password and SMS rows, as filtered by authTypes.
                if (data == null) {
                    UserTraceUtil.tracePassword("getModifyPasswordWays is null");
                }
                showVerifyOptions(data);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                UserTraceUtil.tracePassword(StringUtils.getAppendString("getModifyPasswordWays exception : ", errorCode, errorMsg));
                // On failure the screen still builds rows, treating the case like a null answer.
                showVerifyOptions(null);
            }
        }, ApiEventListener.class, this);
        // Remote switch that defaults to true. When on, the query key becomes area code, '-',
        // mobile: for area code A and mobile M, the key sent is A-M.
        Boolean withCode = AguaEntry.getInstance().getDictValue("st_user_password", "query_find_pwd_way_with_code", Boolean.TRUE);
        UserLogUtil.d("ModifyPasswordActivity", "withCode = " + withCode);
        if (withCode) {
            queryKey = StringUtils.getAppendString(LoginUtils.getAreaCode(), "-", queryKey);
        }
        LoginApiImpl.getInstance().queryFindPasswordWay(queryKey, apiEventListener);
        showLoadingDialog();
    }

    /**
     * Linear search returning the first option of the given kind, or null when the list is null or
     * has none.
     */
    private VerifyOption findOptionByType(List<VerifyOption> allOption, int verifyType) {
        if (allOption == null) {
            return null;
        }
        for (VerifyOption option : allOption) {
            if (option != null && option.verifyType == verifyType) {
                return option;
            }
        }
        return null;
    }

    /**
     * Collects every available option, then keeps and orders them by authTypes. Insertion order in
     * allOption does not affect what is shown, because the final list follows authTypes alone.
     */
    private List<VerifyOption> buildVerifyOptions(FindPasswordWay way) {
        List<VerifyOption> allOption = new ArrayList<>();
        // The password label differs for the unregister target. Password and SMS rows are always
        // candidates, whatever the server answers.
        allOption.add(new VerifyOption(R.id.origin_password_identify,
            TextUtils.equals(target, "unregister") ?
                getString(R.string.st_unregister_authentication_pdsway) : getString(R.string.st_authentication_pdsway),
            TYPE_PWD));
        allOption.add(new VerifyOption(R.id.sms_identify, getString(R.string.st_authentication_smsway), TYPE_SMS));
        // Face, AuthTask and emergency rows are added only when the server flags them. Their
        // insert indexes only affect allOption's internal order.
        if (way != null) {
            if (ConvertVoUtil.convertBoolean(way.faceWay)) {
                allOption.add(0, new VerifyOption(R.id.face_identity, getString(R.string.st_authentication_faceway), TYPE_FACE));
            }
            if (ConvertVoUtil.convertBoolean(way.alipayWay)) {
                allOption.add(1, new VerifyOption(R.id.alipay_identify, getString(R.string.st_authentication_alipayway), TYPE_ALIPAY));
            }
            if (ConvertVoUtil.convertBoolean(way.emergencyContactWay)) {
                allOption.add(new VerifyOption(R.id.emergency_contact_identify, getString(R.string.st_authentication_emergencyContactWay), TYPE_EMERGENCY));
            }
        }
        List<VerifyOption> options = new ArrayList<>();
        int index = 0;
        // Types missing from allOption are skipped, and positions count only shown rows. Example:
        // default authTypes with no face support gives AuthTask 0, password 1, SMS 2. A type
        // listed twice adds the same object twice, and its position keeps the later index.
        for (Integer authType : authTypes) {
            VerifyOption option = findOptionByType(allOption, authType);
            if (option != null) {
                option.position = index++;
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Opens the new-password page. It carries the mobile, the target, the verify type (0 face, 1
     * AuthTask), and the biz id and auth code as proof of the completed check.
     */
    private void navToPasswordPage(final int verifyType, final String bizId, final String authCode) {
        DoraemonTools.getNavigator(ModifyPasswordActivity.this).to("https://qr.dingtalk.com/pwd.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("setting_change_pwd", mobile);
                intent.putExtra("TARGET", target);
                intent.putExtra("intent_key_verify_type", verifyType);
                intent.putExtra("intent_key_biz_id", bizId);
                intent.putExtra("intent_key_auth_code", authCode);
                return intent;
            }
        });
    }

    /**
     * Passes the same biz id and auth code pair to the change-mobile page instead of the password
     * page.
     */
    private void navToChangeMobile(String bizId, String authCode) {
        UserNavigator.navChangedMobileActivity(this, bizId, authCode);
    }

    /**
     * Opens the web emergency-contact check. Environment value 1 selects the alternate URL
     * template. The template's two %s are filled with the mobile, then the target as the source.
     */
    private void navToWebAuth() {
        String url;
        int source = EnvironmentUtil.getCurrentEnv();
        if (source == 1) {
            url = "https://login-staging.example/user/password?mobile=%s&isModify=true&source=%s&showmenu=false#/select";
        } else {
            url = "https://login.example/user/password?mobile=%s&isModify=true&showmenu=false&source=%s";
        }
        url = String.format(url, mobile, target);
        UserLogUtil.d("ModifyPasswordActivity", "url = " + url);
        WebViewInterface.getInterfaceImpl().nav2WebView(this, url, ResHelper.getString(R.string.st_authentication_title));
    }

    /**
     * Opens the web result page shown after a failed AuthTask check. Its template takes only the
     * mobile.
     */
    private void navToResultPage() {
        String url;
        int source = EnvironmentUtil.getCurrentEnv();
        if (source == 1) {
            url = "https://login-staging.example/user/password?mobile=%s&isModify=true&showmenu=false#/result";
        } else {
            url = "https://login.example/user/password?mobile=%s&isModify=true&showmenu=false#/result";
        }
        url = String.format(url, mobile);
        UserLogUtil.d("ModifyPasswordActivity", "url = " + url);
        WebViewInterface.getInterfaceImpl().nav2WebView(this, url, ResHelper.getString(R.string.st_authentication_title));
    }

    /**
     * Opens the SMS code entry page with the token returned by sendVerifyCode, the current area
     * code, the mobile and the target.
     */
    private void gotoSmsVerifyPage(final String token) {
        final String areaCode = LoginUtils.getAreaCode();
        UserLogUtil.d("ModifyPasswordActivity", "gotoSmsVerifyPage areaCode = " + areaCode);
        //修改密码短信验证
        DoraemonTools.getNavigator(ModifyPasswordActivity.this).to("https://qr.dingtalk.com/login_verify.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("phone", mobile);
                intent.putExtra("token", token);
                intent.putExtra("TARGET", target);
                return intent;
            }
        });
    }

    /**
     * Turns the built options into inflated rows appended to itemContainer. It runs once per
     * query, after the loading dialog is dismissed.
     */
    private void showVerifyOptions(FindPasswordWay way) {
        dismissLoadingDialog();
        List<VerifyOption> allOption = buildVerifyOptions(way);
        for (int i = 0; i < allOption.size(); i++) {
            ModifyPasswordItem modifyPasswordItem = (ModifyPasswordItem)LayoutInflater.from(this).inflate(R.layout.item_modify_password, itemContainer, false);
            VerifyOption option = allOption.get(i);
            modifyPasswordItem.setId(option.viewId);
            modifyPasswordItem.setText(option.text);
            modifyPasswordItem.setOnClickListener(verifyClickListener);
            modifyPasswordItem.setVisibility(View.VISIBLE);
            // The tag holds the display position, which the click listener reads back for
            // tracking.
            modifyPasswordItem.setTag(option.position);
            // Face and AuthTask rows get the recommend icon, wherever authTypes places them.
            if (option.verifyType == TYPE_FACE || option.verifyType == TYPE_ALIPAY) {
                modifyPasswordItem.setRecommendIconVisible(true);
            }
            // The last row drops its bottom divider. With zero options, no row is added.
            if (i == allOption.size() - 1) {
                modifyPasswordItem.hideBottomLine();
            }
            itemContainer.addView(modifyPasswordItem);
        }
    }

    /**
     * Requests an SMS code for the full phone number, then opens the code entry page. The loading
     * dialog shown here is dismissed on both the success and the failure path.
     */
    private void sendSmsVerifyCode() {
        super.showLoadingDialog();
        final String fullPhone = LoginUtils.getFullPhone();
        UserLogUtil.d("ModifyPasswordActivity", "sendVerifyCode fullPhone = " + fullPhone);
        // Code type chosen by target: 1012 unregister, 1022 change mobile, 1023 create lock
        // password, 1024 dissolution, and 1013 for every other target, including
        // "mokey_pwd_check".
        int sendCodeType = 1013;
        if ("unregister".equals(target)) {
            sendCodeType = 1012;
        } else if ("want_change_mobile".equals(target)) {
            sendCodeType = 1022;
        } else if (TextUtils.equals(target, "create_lock_pwd")) {
            sendCodeType = 1023;
        } else if (TextUtils.equals(target, "dissolution_org")) {
            sendCodeType = 1024;
        }
        AuthorizationAPIImpl.getInstance().sendVerifyCode(fullPhone, sendCodeType, 1, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String data) {
                UserLogUtil.d("ModifyPasswordActivity", "sendVerifyCode " + data);
                dismissLoadingDialog();
                // The response data is used as the token for the verification page.
                gotoSmsVerifyPage(data);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String error, String reason) {
                UserLogUtil.d("ModifyPasswordActivity", "sendVerifyCode fail " + error + "," + reason);
                dismissLoadingDialog();
                // An empty failure reason falls back to the generic server_down message.
                AndTools.showToast(TextUtils.isEmpty(reason) ? ResHelper.getString(R.string.server_down) : reason);
            }
        });
    }

    /**
     * Fixed page name for this screen, returned to the base activity hook.
     */
    @Override
    protected String getPageName() {
        return "id_verify_page";
    }

    /**
     * Order matters here. The target and mobile must be set before queryPasswordWays and before
     * any row can be clicked. loadAguaConfig must run before the query so that buildVerifyOptions
     * sees the final authTypes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        handleIntent();
        // Stored for the AuthTask background thread, which runs only after a row click, well after
        // this point.
        activity = this;
        TypefaceManager.setTextViewDefaultFont((TextView)findViewById(R.id.tv_authentication_header_msg));

        itemContainer = (ViewGroup)findViewById(R.id.container);
        mActionBar.setTitle(getString(R.string.st_authentication_title));
        // This mobile is reused by every flow: the query key, SMS and web pages, face
        // certification and AuthTask validation.
        mobile = UserEngine.getInstance().getCurrentMobile();
        UserLogUtil.d("ModifyPasswordActivity", "currentMobile " + mobile);
        loadAguaConfig();
        queryPasswordWays(mobile);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_verify_phone_target_finish");
        // Registered for the whole life of the activity, so finish broadcasts from this screen or
        // from pages it opened close or redirect it.
        LocalBroadcastManager.getInstance(this).registerReceiver(targetFinishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(targetFinishReceiver);
    }
}
