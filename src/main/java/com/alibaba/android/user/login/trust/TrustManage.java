/*
 * Runs an administrator soft-key flow on top of MoKeyEngine: the public entry points (doMokey,
 * modifyPin, resetMokey, nav2MokeySettingActivity, nav2Mokey) first ask the server through
 * MokeyAPIImpl.isLearningManager whether the user may use the key, and that reply supplies
 * mokeyUrl and keyId. initMokeyEngine then builds the engine from mokeyUrl and a bundled HTTPS
 * certificate. The later engine calls for activation, login, PIN change, certificate update and
 * reset all pass keyId, so they depend on that init having set mokeyInited. Engine int result
 * codes go to handleSdkError and server string codes go to handleLwpError, and both choose a
 * dialog, toast or navigation. Final results reach the caller only through the OnAuthCallback
 * given to setOnAuthCallback, while a shared progress dialog is shown when a request starts and
 * hidden when its reply arrives.
 */
package com.alibaba.android.user.login.trust;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.veltanix.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnMokeyLog;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSuResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.veltanix.mobile.key.sdk.api.MoKeyEngine;
import cn.veltanix.mobile.key.sdk.entity.Configs;

import com.alibaba.android.dingtalk.permission.compat.util.common.MainLooperHandler;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.api.impl.MokeyAPIImpl;
import com.alibaba.android.user.idl.models.CloudCustomerEncryptUserInfo;
import com.alibaba.android.user.idl.models.KeyAuthenticModel;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.utils.EnvUtil;
import com.alibaba.android.user.utils.MokeySeerUtil;
import com.alibaba.android.user.utils.PwdCheckUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.seer.MokeyMonitorUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * mokey管理：校验学习管理员后进行 sdk 登录、修改密码、激活、更新证书与重置
 */
public class TrustManage {

    /**
     * Every method except the constructor reads this first. When AndroidInstantRuntime.support
     * accepts that method's key, the receiver and arguments go to ipc$dispatch and the body after
     * it is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Code sent to onFailed when the server reply was usable but initMokeyEngine left mokeyInited
     * false. Used by checkLearningManager and by both branches of resetMokey.
     */
    public static final String MOKEY_INIT_ERROR = "1991";
    /**
     * Code sent to onFailed by checkLearningManager when the reply says the user is not a learning
     * manager. The reset and settings paths show a toast or a tip dialog instead.
     */
    public static final String NO_LEARNING_MANAGER = "1990";
    static String logTag = "TrustManage_Mokey";
    /**
     * The screen that every flow works on. Dialogs are built on it, and doMokey and modifyPin
     * refuse to start unless it is an Activity.
     */
    Context context;
    /**
     * Written only by initMokeyEngine: true after the engine was built and configured, false when
     * a RuntimeException was caught. Each caller reads it right after the init call before it
     * touches engine.
     */
    boolean mokeyInited;
    /**
     * Root path for the engine's Configs. It is copied from the latest isLearningManager reply, so
     * it must be stored before initMokeyEngine runs.
     */
    String mokeyUrl;
    /**
     * Key id copied from the same reply. Every engine call (activate, login, modify, user reset,
     * super reset, update) passes it as its first argument.
     */
    String keyId;
    /**
     * Receives the outcome of a flow. Every use is null-checked, so without one the flows still
     * run and only their dialogs, toasts and logs show the result.
     */
    OnAuthCallback authCallback;
    /**
     * Built by initMokeyEngine. activateMokey, loginWithToken, modifyPinWithUid, doReset and
     * updateCertWithToken use it without a null check, so they belong after a successful init.
     */
    private MoKeyEngine engine;
    /**
     * Created on the first showProgress call and then reused; dismissProgress only hides it.
     */
    private DDProgressDialog progressDialog;
    /**
     * Stored by checkLearningManager before its request. loginMokey reads it after a certificate
     * update to decide whether the resumed step is a PIN change or a login.
     */
    private boolean isModifyPin;
    /**
     * Counts failed confirmReset requests for this instance. Nothing in the class sets it back to
     * zero, so the limit of three retries covers the object's whole life.
     */
    private int retryCount = 0;
    /**
     * Posted on the main looper one minute after a failed confirmReset, and removed when a later
     * request succeeds. Running it sends the confirmation again through confirmReset2.
     */
    private Runnable retryRunnable = new Runnable() {

        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange$$21 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$$21, "71775")) {
                ipChange$$21.ipc$dispatch("71775", new Object[]{this});
                return;
            }
            confirmReset2();
        }
    };

    /**
     * Only stores the context. The engine comes later, once a server reply has provided mokeyUrl
     * and keyId.
     */
    public TrustManage(Context context) {
        this.context = context;
    }

    /**
     * sdk错误处理
     */
    private void handleSdkError(int errorCode) {
        IpChange ipChange$$5 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$5, "71910")) {
            ipChange$$5.ipc$dispatch("71910", new Object[]{this, Integer.valueOf(errorCode)});
            return;
        }
        // Engine callbacks pass their raw state code here, so 0 must end quietly. loginWithToken
        // relies on this when it sees code 0 with an empty token.
        if (errorCode == 0) {
            return;
        }
        // 160226 is only logged under the cancel text of its log line. The user sees nothing and
        // no callback is made.
        if (errorCode == 160226) {
            UserLogUtil.logE(logTag, "[Mokey] use cancel errorCode:" + errorCode);
        } else if (errorCode == 160101) {
            // 160101 shows the network-error text with the code filled into the resource's format
            // argument; with no context the bare code "160101" is the message. The dialog appears
            // only on a live screen.
            UserLogUtil.logE(logTag, "[Mokey] sdk network error, errorCode:" + errorCode);
            String message = context == null ? Integer.valueOf(errorCode).toString() : String.format(context.getResources().getString(R.string.study_mokey_network_error_tips), Integer.valueOf(errorCode).toString());
            if (isContextAlive()) {
                showErrorDialog(message);
            }
        } else {
            // Every other nonzero code shows the dialog with the customer-service button.
            // showCommonErrorDialog checks isContextAlive itself, so this branch needs no check.
            UserLogUtil.logE(logTag, "[Mokey] sdk other error, errorCode:" + errorCode);
            showCommonErrorDialog(errorCode);
        }
    }

    /**
     * 错误处理
     */
    private void handleErrorCode(int error) {
        IpChange ipChange$$6 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$6, "71922")) {
            ipChange$$6.ipc$dispatch("71922", new Object[]{this, Integer.valueOf(error)});
            return;
        }
        // Turns an int into the string form handleLwpError expects and passes an empty message, so
        // a code such as nav2Mokey's 200003 is routed like any server code.
        handleLwpError(String.valueOf(error), "");
    }

    /**
     * lwp错误提示
     */
    final void handleLwpError(String error, String errorMessage) {
        IpChange ipChange$$7 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$7, "71916")) {
            ipChange$$7.ipc$dispatch("71916", new Object[]{this, error, errorMessage});
            return;
        }
        // The int form is used only for the final generic dialog and for the zero test. A code
        // string that parses to 0 counts as success and nothing is shown.
        int errorCode = ConvertVoUtil.toInt(error, -1);
        if (errorCode == 0) {
            return;
        }
        // 408 网络异常
        if ("408".equals(error)) {
            UserLogUtil.logE(logTag, "[Mokey] lwp network error, errorCode:" + error);
            // The raw code string stays as the message when there is no context to load the
            // resource text from.
            String message = error;
            if (context != null) {
                message = String.format(context.getResources().getString(R.string.study_mokey_network_error_tips), error);
            }
            if (isContextAlive()) {
                showErrorDialog(message);
            }
        } else if (AccessTokenHelp.MOKEY_RESET_ERROR_PWD.equals(error)) {
            //被密保锁定
            showResetLockedDialog();
            // Logs the same event key that loginWithToken and modifyPinWithUid log for the
            // engine's lock codes, so server-side and engine-side lockouts are counted together.
            MokeySeerUtil.click("mokey_pwd_mismatch_limit_btn");
        } else if ("85006".equals(error) || "85007".equals(error)) {
            // For 85006 and 85007 the caller is failed first, then errorMessage goes to
            // PwdCheckUtil.checkPwd on the Activity. Without an Activity only a log line is
            // written and the caller is not told.
            if (context instanceof Activity) {
                if (authCallback != null) {
                    authCallback.onFailed(error, "");
                }
                UserLogUtil.logE(logTag, "[Mokey] pwd check get errorCode:" + error);
                PwdCheckUtil.checkPwd((Activity) context, errorMessage);
            } else {
                UserLogUtil.logE(logTag, "[Mokey] pwd check Context is not Activity ");
            }
        } else if ("85009".equals(error)) {
            // For 85009 errorMessage is shown as a long toast, or a fixed network text when it is
            // empty. checkLearningManager catches 85009 itself and starts phone verification
            // instead of coming here.
            AndTools.showToast(TextUtils.isEmpty(errorMessage) ? context.getResources().getString(R.string.st_xuexi_net_error_tip) : errorMessage, Toast.LENGTH_LONG);
        } else {
            //其他错误
            UserLogUtil.logE(logTag, "[Mokey] lwp other error, errorCode:" + error);
            // Any other code, numeric or not, shows the customer-service dialog with the parsed
            // int, but only while the screen is alive.
            if (isContextAlive()) {
                showCommonErrorDialog(errorCode);
            }
        }
    }

    private void confirmReset2() {
        IpChange ipChange$$8 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$8, "71924")) {
            ipChange$$8.ipc$dispatch("71924", new Object[]{this});
            return;
        }
        // Tells the server that an engine reset finished. onResetResult calls it after engine code
        // 0, and retryRunnable calls it again after a failure.
        MokeyAPIImpl.getInstance().confirmReset(new ApiEventListener<Boolean>() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onProgress(Object o, int i) {
                IpChange ipChange$$2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$2, "71584")) {
                    ipChange$$2.ipc$dispatch("71584", new Object[]{this, o, Integer.valueOf(i)});
                }
            }

            public void onDataReceived(Boolean aBoolean) {
                IpChange ipChange$$1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$1, "71573")) {
                    ipChange$$1.ipc$dispatch("71573", new Object[]{this, aBoolean});
                    return;
                }
                // Success cancels any retry still waiting, so a timer set by an earlier failure
                // does not send a second confirmation.
                MainLooperHandler.instance().removeCallbacks(retryRunnable);
            }

            public void onException(String errorCode, String errorDesc) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71579")) {
                    ipChange$$0.ipc$dispatch("71579", new Object[]{this, errorCode, errorDesc});
                    return;
                }
                // The count is compared before the increment. Failures seen with counts 0, 1 and 2
                // each schedule a retry 60000 ms later, and a failure seen at 3 only logs, so one
                // instance sends at most four confirmations.
                if (retryCount++ < 3) {
                    MainLooperHandler.instance().postDelayed(retryRunnable, 60000);
                }
                UserLogUtil.logE(logTag, "confirmReset errorCode=" + errorCode);
            }
        });
    }

    /**
     * 隐藏进度条
     */
    final void dismissProgress() {
        IpChange ipChange$$9 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$9, "71931")) {
            ipChange$$9.ipc$dispatch("71931", new Object[]{this});
            return;
        }
        // progressDialog exists only once showProgress has run, so paths that never showed
        // progress skip this. The dialog object is kept for the next showProgress.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 登录Mokey
     *
     * @param uid 用户UID
     */
    private void loginMokey(final long uid) {
        IpChange ipChange$$10 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$10, "71933")) {
            ipChange$$10.ipc$dispatch("71933", new Object[]{this, Long.valueOf(uid)});
        } else if (isModifyPin) {
            // Reached only from updateCertWithToken after a successful update. The isModifyPin
            // value kept from checkLearningManager resumes the PIN change here instead of asking
            // for a new login token.
            modifyPinWithUid(uid);
        } else {
            // sdkLogin fetches a fresh token from the server, because the token from the earlier
            // reply was consumed before the certificate had to be updated. loginWithToken passes
            // it to the engine with keyId.
            MokeyAPIImpl.getInstance().sdkLogin(uid, new ApiEventListener<KeyAuthenticModel>() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onProgress(Object o, int i) {
                    IpChange ipChange$$2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$2, "71881")) {
                        ipChange$$2.ipc$dispatch("71881", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

                public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                    IpChange ipChange$$1 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$1, "71871")) {
                        ipChange$$1.ipc$dispatch("71871", new Object[]{this, keyAuthenticModel});
                        return;
                    }
                    dismissProgress();
                    // A null model only hides progress: no engine call is made and the caller gets
                    // no callback.
                    if (keyAuthenticModel != null) {
                        loginWithToken(uid, keyAuthenticModel.eventData);
                    }
                }

                public void onException(String errorCode, String errorDesc) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71876")) {
                        ipChange$$0.ipc$dispatch("71876", new Object[]{this, errorCode, errorDesc});
                        return;
                    }
                    dismissProgress();
                    // Only non-empty, all-digit codes go to handleLwpError. Anything else is
                    // dropped silently after progress is hidden.
                    if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                        UserLogUtil.logE(logTag, "[Mokey] sdkLogin errorCode:" + errorCode);
                        handleLwpError(errorCode, errorDesc);
                    }
                }
            });
        }
    }

    private String readHttpsCert() {
        IpChange ipChange$$11 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$11, "71940")) {
            return (String) ipChange$$11.ipc$dispatch("71940", new Object[]{this});
        }
        InputStream inputStream = null;
        String cert = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Daily-environment builds load the debug certificate and all other builds load the
            // release one. Both are read from the package through the class loader, which is why
            // the path starts with the assets folder.
            if (EnvUtil.isDaily()) {
                cert = "assets/trust_https_debug.cer";
            } else {
                cert = "assets/trust_https_release_2026.cer";
            }
            inputStream = getClass().getClassLoader().getResourceAsStream(cert);
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            // The certificate's DER encoding becomes one Base64 line (NO_WRAP, no line breaks),
            // which initMokeyEngine passes to Configs.setHttpsCert.
            cert = Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
            return cert;
        } catch (Exception e) {
            e.printStackTrace();
            return cert;
        } finally {
            // Closing happens in finally whether parsing worked or threw. A failed close is only
            // printed, so it never changes the returned value.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void navigateToVerify(final String token) {
        IpChange ipChange$$12 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$12, "71947")) {
            ipChange$$12.ipc$dispatch("71947", new Object[]{this, token});
            return;
        }
        // The area code is read once, before navigation. When the intent is rewritten it carries
        // that area code, the current mobile number, the token returned by sendVerifyCode and the
        // TARGET value down_grade.
        final String areaCode = LoginUtils.getAreaCode();
        DoraemonTools.getNavigator(context).to("https://qr.dingtalk.com/login_verify.html", new IntentRewriter() {

            private static transient /* synthetic */ IpChange $ipChange;

            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71861")) {
                    return (Intent) ipChange$$0.ipc$dispatch("71861", new Object[]{this, intent});
                }
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("phone", UserEngine.getInstance().getCurrentMobile());
                intent.putExtra("token", token);
                intent.putExtra("TARGET", "down_grade");
                return intent;
            }
        });
    }

    final void initMokeyEngine() {
        IpChange ipChange$$13 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$13, "71951")) {
            ipChange$$13.ipc$dispatch("71951", new Object[]{this});
            return;
        }
        try {
            // A new engine is built on every call from the current mokeyUrl and certificate,
            // replacing any earlier one, so each flow runs on the config of its own server reply.
            Configs configs = new Configs();
            configs.setRootPath(mokeyUrl);
            configs.setHttpsCert(readHttpsCert());
            MoKeyEngine.setDefaultCpuAbi(true);
            engine = new MoKeyEngine(context, configs);
            // Engine log lines are copied into the app log. A line that starts with a newline
            // loses every newline, not just the first; for example "\nabc\ndef" is logged as
            // "[Mokey_SDK]: abcdef".
            engine.getMokeyLog(new OnMokeyLog() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onUserMokeyLogResult(String s) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71799")) {
                        ipChange$$0.ipc$dispatch("71799", new Object[]{this, s});
                        return;
                    }
                    if (s != null && s.startsWith("\n")) {
                        s = s.replace("\n", "");
                    }
                    s = "[Mokey_SDK]: " + s;
                    UserLogUtil.logI(logTag, s);
                }
            });
            // The engine's forget-text option follows the same config switch as isUseNewMokey,
            // read when the engine is built.
            engine.switchForgetText(isUseNewMokey());
            // Set only after every step above has finished. A RuntimeException from any of them
            // skips this line and lands in the catch, which sets the flag to false.
            mokeyInited = true;
            UserLogUtil.logI(logTag, "[Mokey] Mokey init success");
        } catch (RuntimeException e) {
            UserLogUtil.logE(logTag, "[Mokey] Mokey init failed,resaon:" + e.getMessage());
            new StringBuilder().append("[Mokey] Mokey init failed,resaon:").append(e.getMessage());
            // The tip dialog appears only on a live Activity. Callers then see mokeyInited false:
            // checkLearningManager and resetMokey report MOKEY_INIT_ERROR, and
            // nav2MokeySettingActivity only hides progress.
            showTipDialog(R.string.dt_mokey_init_exception);
            mokeyInited = false;
        }
    }

    final boolean isContextAlive() {
        IpChange ipChange$$14 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$14, "71959")) {
            return ((Boolean) ipChange$$14.ipc$dispatch("71959", new Object[]{this})).booleanValue();
        }
        // True when a context exists and, as an Activity, is not finishing. Callbacks test it
        // before showing dialogs, because a network reply can arrive after the screen has closed.
        return context != null && !((Activity) context).isFinishing();
    }

    private void onResetResult(long uid, int errorCode, boolean checkCert) {
        IpChange ipChange$$15 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$15, "71995")) {
            ipChange$$15.ipc$dispatch("71995", new Object[]{this, Long.valueOf(uid), Integer.valueOf(errorCode), Boolean.valueOf(checkCert)});
        } else if (errorCode == 0) {
            // Engine code 0 confirms the reset with the server and records success. Any other code
            // shows handleSdkError's UI and records a failure with that code.
            UserLogUtil.logI(logTag, "[Mokey] Mokey sdkReset success");
            MokeySeerUtil.stateSuccess("mokey_reset_state");
            confirmReset2();
            MokeyMonitorUtil.successReMokeySdk();
        } else {
            UserLogUtil.logI(logTag, "[Mokey] Mokey sdkReset failed errorCode = " + errorCode);
            handleSdkError(errorCode);
            MokeyMonitorUtil.failReMokeySdk(String.valueOf(errorCode));
        }
    }

    private void checkLearningManager(final long uid, final boolean isModifyPin) {
        IpChange ipChange$$16 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$16, "71999")) {
            ipChange$$16.ipc$dispatch("71999", new Object[]{this, Long.valueOf(uid), Boolean.valueOf(isModifyPin)});
            return;
        }
        UserLogUtil.logI(logTag, "[Mokey] Mokey isModifyPin: " + isModifyPin);
        // Stored on the instance, not just in the closure, because a later certificate update
        // reaches loginMokey, which has no argument carrying it.
        this.isModifyPin = isModifyPin;
        // Only the reply decides the path: not a manager fails the caller with
        // NO_LEARNING_MANAGER; a manager gets an engine, then a login or PIN change if activated,
        // or activation if not.
        MokeyAPIImpl.getInstance().isLearningManager(uid, new ApiEventListener<KeyAuthenticModel>() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onProgress(Object o, int i) {
                IpChange ipChange$$2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$2, "71830")) {
                    ipChange$$2.ipc$dispatch("71830", new Object[]{this, o, Integer.valueOf(i)});
                }
            }

            public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                IpChange ipChange$$1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$1, "71817")) {
                    ipChange$$1.ipc$dispatch("71817", new Object[]{this, keyAuthenticModel});
                } else if (keyAuthenticModel != null && isContextAlive()) {
                    // This branch needs a non-null model and a live screen. Otherwise progress is
                    // hidden and code 1001 goes through handleLwpError, which shows a dialog only
                    // if the screen is alive.
                    if (!keyAuthenticModel.isLearningManager) {
                        UserLogUtil.logI(logTag, "[Mokey] requestMokey isLearningManager user is not LearningManager!");
                        dismissProgress();
                        if (authCallback != null) {
                            authCallback.onFailed(NO_LEARNING_MANAGER, context.getResources().getString(R.string.st_mokey_reset_not_learningManager));
                        }
                    } else {
                        // mokeyUrl has to be stored before initMokeyEngine, which reads it, and
                        // keyId before any engine call, which passes it.
                        mokeyUrl = keyAuthenticModel.mokeyUrl;
                        keyId = keyAuthenticModel.keyid;
                        UserLogUtil.logI(logTag, "[Mokey] Mokey isLearningManager success keyid:" + keyId);
                        initMokeyEngine();
                        // Progress is hidden as soon as init returns, whether it succeeded or not.
                        // The steps that follow are engine or dialog interactions with no progress
                        // of their own.
                        dismissProgress();
                        if (!mokeyInited) {
                            if (authCallback != null) {
                                authCallback.onFailed(MOKEY_INIT_ERROR, context.getResources().getString(R.string.dt_mokey_request_error));
                            }
                        } else if (keyAuthenticModel.isActivate) {
                            // An activated key goes straight to the engine: modifyPinWithUid for a
                            // PIN change, otherwise loginWithToken with the eventData token from
                            // this same reply.
                            if (isModifyPin) {
                                modifyPinWithUid(uid);
                            } else {
                                loginWithToken(uid, keyAuthenticModel.eventData);
                            }
                        } else {
                            UserLogUtil.logI(logTag, "[Mokey] 用户未激活，引导激活");
                            // With the new flow off, a non-cancelable dialog asks first and its
                            // button activates with navigate2Setting true; with it on, activation
                            // starts at once with false. Cancel only closes the dialog and does
                            // not call back.
                            if (!isUseNewMokey()) {
                                StCenterTipDialog.Builder builder = StCenterTipDialog.from(TrustManage.this.context);
                                builder.setCancelable(false);
                                builder.setTitle(R.string.dt_xuexi_admin_mokey_login).setPositiveButton(R.string.dt_xuexi_admin_mokey_login_setting, new DialogInterface.OnClickListener() {

                                    private static transient /* synthetic */ IpChange $ipChange;

                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        IpChange ipChange$$0 = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange$$0, "71806")) {
                                            ipChange$$0.ipc$dispatch("71806", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                                            return;
                                        }
                                        activateMokey(uid, true);
                                    }
                                }).setNegativeButton(R.string.dt_common_cancel, null).show();
                            } else {
                                activateMokey(uid, false);
                            }
                        }
                    }
                } else {
                    // A null model or a closed screen ends here. The caller is not sent onFailed
                    // on this path.
                    dismissProgress();
                    handleLwpError(String.valueOf(1001), "");
                }
            }

            public void onException(String errorCode, String errorDesc) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71825")) {
                    ipChange$$0.ipc$dispatch("71825", new Object[]{this, errorCode, errorDesc});
                    return;
                }
                dismissProgress();
                // 85006 and 85007 are handled much as handleLwpError handles them, except that
                // without an Activity they fall back to handleLwpError, which for these codes only
                // logs.
                if ("85006".equals(errorCode) || "85007".equals(errorCode)) {
                    if (context instanceof Activity) {
                        if (authCallback != null) {
                            authCallback.onFailed(errorCode, "");
                        }
                        UserLogUtil.logI(logTag, "[Mokey] pwd check get errorCode:" + errorCode);
                        PwdCheckUtil.checkPwd((Activity) context, errorDesc);
                    } else {
                        UserLogUtil.logI(logTag, "[Mokey] pwd check Context is not Activity ");
                        handleLwpError(errorCode, errorDesc);
                    }
                } else if ("85009".equals(errorCode)) {
                    // 85009 here does not show handleLwpError's toast. It hides progress and
                    // starts phone verification through sendVerifyCode2, which then opens the
                    // verification page.
                    UserLogUtil.e("isLearningManager errorCode = ", errorCode);
                    UserLogUtil.logE(logTag, "[Mokey] isLearningManager errorCode:" + errorCode);
                    sendVerifyCode2();
                } else if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                    // Other numeric codes get handleLwpError's UI. Empty or non-numeric codes end
                    // with progress hidden, nothing shown and no callback.
                    UserLogUtil.logE(logTag, "[Mokey] isLearningManager errorCode:" + errorCode);
                    handleLwpError(errorCode, errorDesc);
                }
            }
        });

    }

    final void activateMokey(final long uid, final boolean navigate2Setting) {
        IpChange ipChange$$17 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$17, "72003")) {
            ipChange$$17.ipc$dispatch("72003", new Object[]{this, Long.valueOf(uid), Boolean.valueOf(navigate2Setting)});
            return;
        }
        UserLogUtil.logI(logTag, "[Mokey] Mokey start sdkActivate");
        // Uses engine and keyId directly. In this class it is reached only from
        // checkLearningManager and nav2MokeySettingActivity after mokeyInited is true and the
        // reply says the key is not activated.
        engine.activateMoKey(keyId, new OnActivateResult() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onActivateResult(int stateCode) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71497")) {
                    ipChange$$0.ipc$dispatch("71497", new Object[]{this, Integer.valueOf(stateCode)});
                } else if (stateCode == 0 || stateCode == 811016 || stateCode == 160106) {
                    // Three state codes count as success: 0, 811016 and 160106. Each then
                    // registers the key with the server through activateKey and records the
                    // setting, bind and activation events; other codes go to handleSdkError.
                    UserLogUtil.logI(logTag, "[Mokey] Mokey sdkActivate success");
                    activateKey(uid, navigate2Setting);
                    MokeySeerUtil.stateSuccess("mokey_setting_state");
                    MokeySeerUtil.stateSuccess("mokey_bind_state");
                    MokeyMonitorUtil.successMokeyActive();
                } else {
                    UserLogUtil.logE(logTag, "[Mokey] Mokey sdkActivate failed errorCode = " + stateCode);
                    handleSdkError(stateCode);
                    MokeyMonitorUtil.failMokeyActive(String.valueOf(stateCode));
                }
            }
        });
    }

    final void loginWithToken(long uid, String token) {
        IpChange ipChange$$18 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$18, "72005")) {
            ipChange$$18.ipc$dispatch("72005", new Object[]{this, Long.valueOf(uid), token});
            return;
        }
        // Needs a built engine and keyId. The token comes from a server reply's eventData, and on
        // success the engine returns a new token that is passed to onSuccess.
        UserLogUtil.logI(logTag, "[Mokey] Mokey start sdkLogin");
        MokeySeerUtil.click("mokey_do_mokey_try_btn");
        engine.doUserLogin(keyId, token, new OnUserLoginResult() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onUserLoginResult(int stateCode, String token) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71505")) {
                    ipChange$$0.ipc$dispatch("71505", new Object[]{this, Integer.valueOf(stateCode), token});
                } else if (stateCode == 160133) {
                    // 160133 is only logged and recorded as a failed login. Unlike the other
                    // failures it shows nothing and does not call onFailed.
                    UserLogUtil.logI(logTag, "[Mokey] Mokey sdkLogin" + stateCode);
                    MokeyMonitorUtil.failMokeySdkLogin(String.valueOf(stateCode));
                } else if (stateCode != 0 || TextUtils.isEmpty(token)) {
                    // Any nonzero code, or code 0 with an empty token, is a failure. For example,
                    // code 0 with an empty token falls to handleSdkError(0), which returns at
                    // once, so only onFailed("0", "") and the failure record happen.
                    if (stateCode == 811035) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkLogin need updateCert");
                        // 811035 offers a certificate update with type 2. Confirming runs
                        // fetchAndUpdateCert, which can lead back to loginMokey, and cancelling
                        // fails the caller a second time with empty values.
                        showUpdateCertDialog(uid, 2, R.string.dt_mokey_cer_expire);
                    } else if (stateCode == 160130 || stateCode == 160105 || stateCode == 160223 || stateCode == 160117 || stateCode == 811029) {
                        // For these five codes, logged as needing a reset, the new flow offers
                        // nav2ResetPage through showStateInvalidDialog, and the old flow offers
                        // resetMokey with certUpdate true through showEnvInvalidDialog.
                        if (isUseNewMokey()) {
                            UserLogUtil.logI(logTag, "[Mokey] Mokey sdkLogin need sdkReset");
                            showStateInvalidDialog(stateCode);
                        } else {
                            showEnvInvalidDialog(uid, true);
                        }
                    } else if (stateCode == 160107 || stateCode == 811030) {
                        // Lock codes record the mismatch-limit event only. No dialog is shown, and
                        // onFailed below still reports the code.
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkLogin pwd locked");
                        MokeySeerUtil.click("mokey_pwd_mismatch_limit_btn");
                    } else if (160132 == stateCode) {
                        // 160132 opens the reset page directly (subject to nav2ResetPage's own
                        // switches) and records the forgot-password event.
                        nav2ResetPage();
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkLogin failed forget pwd " + stateCode);
                        MokeySeerUtil.click("mokey_click_forget_pwd_btn");
                    } else {
                        handleSdkError(stateCode);
                    }
                    if (authCallback != null) {
                        authCallback.onFailed(String.valueOf(stateCode), "");
                    }
                    MokeyMonitorUtil.failMokeySdkLogin(String.valueOf(stateCode));
                } else {
                    // A token reaches the caller only from this branch or from
                    // dealSoftKeyDowngrade, and only when it is non-empty.
                    if (authCallback != null && !TextUtils.isEmpty(token)) {
                        authCallback.onSuccess(token);
                        MokeySeerUtil.stateSuccess("mokey_do_mokey_state");
                    }
                    UserLogUtil.logI(logTag, "[Mokey] Mokey sdkLogin success");
                    MokeyMonitorUtil.successMokeySdkLogin();
                }
            }
        });
    }

    final void modifyPinWithUid(final long uid) {
        IpChange ipChange$$19 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$19, "72007")) {
            ipChange$$19.ipc$dispatch("72007", new Object[]{this, Long.valueOf(uid)});
            return;
        }
        UserLogUtil.logI(logTag, "[Mokey] Mokey start sdkModify");
        // Same preconditions as loginWithToken. No branch of the result calls authCallback, so a
        // PIN change reports only through dialogs, navigation and event records.
        engine.modifyPin(keyId, new OnModifyResult() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onModifyResult(int stateCode) {
                IpChange ipChange$$0 = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange$$0, "71613")) {
                    // The result codes are grouped as in loginWithToken: 0 succeeds; 160107 and
                    // 811030 record the limit event; the five reset codes offer a reset (old flow
                    // with certUpdate false); 160132 opens the reset page; 160133 is only
                    // recorded; anything else goes to handleSdkError.
                    if (stateCode == 0) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkModify success");
                        MokeySeerUtil.stateSuccess("mokey_modify_state");
                        MokeyMonitorUtil.successMokeyModify();
                    } else if (stateCode == 160107 || stateCode == 811030) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkModify failed pwd mismatch limit " + stateCode);
                        MokeySeerUtil.click("mokey_pwd_mismatch_limit_btn");
                        MokeyMonitorUtil.failMokeyModify(String.valueOf(stateCode));
                    } else if (stateCode == 160130 || stateCode == 160105 || stateCode == 160223 || stateCode == 160117 || stateCode == 811029) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkModify failed need reset " + stateCode);
                        if (isUseNewMokey()) {
                            showStateInvalidDialog(stateCode);
                        } else {
                            showEnvInvalidDialog(uid, false);
                        }
                        MokeyMonitorUtil.failMokeyModify(String.valueOf(stateCode));
                    } else if (stateCode == 160132) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkModify failed forget pwd " + stateCode);
                        nav2ResetPage();
                        MokeySeerUtil.click("mokey_click_forget_pwd_btn");
                        MokeyMonitorUtil.failMokeyModify(String.valueOf(stateCode));
                    } else if (stateCode == 160133) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkModify failed need retry " + stateCode);
                        MokeyMonitorUtil.failMokeyModify(String.valueOf(stateCode));
                    } else {
                        handleSdkError(stateCode);
                        MokeyMonitorUtil.failMokeyModify(String.valueOf(stateCode));
                    }
                } else {
                    ipChange$$0.ipc$dispatch("71613", new Object[]{this, Integer.valueOf(stateCode)});
                }
            }
        });
    }

    final void doReset(final long uid, final String token, final boolean primaryPassword, final boolean certUpdate) {
        IpChange ipChange$$20 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$20, "72010")) {
            ipChange$$20.ipc$dispatch("72010", new Object[]{this, Long.valueOf(uid), token, Boolean.valueOf(primaryPassword), Boolean.valueOf(certUpdate)});
        } else if (primaryPassword) {
            // primaryPassword is true when resetMokey took the super-reset request, and it selects
            // doUserSuReset; false selects doUserReset. Both results go to onResetResult with
            // certUpdate passed along.
            engine.doUserSuReset(keyId, token, new OnUserSuResetResult() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onUserSuResetResult(int stateCode) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71598")) {
                        ipChange$$0.ipc$dispatch("71598", new Object[]{this, Integer.valueOf(stateCode)});
                        return;
                    }
                    onResetResult(uid, stateCode, certUpdate);
                }
            });
        } else {
            engine.doUserReset(keyId, token, new OnUserResetResult() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onUserResetResult(int stateCode) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71602")) {
                        ipChange$$0.ipc$dispatch("71602", new Object[]{this, Integer.valueOf(stateCode)});
                        return;
                    }
                    onResetResult(uid, stateCode, certUpdate);
                }
            });
        }
    }

    private void updateCertWithToken(final long uid, String token) {
        IpChange ipChange$$21 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$21, "72015")) {
            ipChange$$21.ipc$dispatch("72015", new Object[]{this, Long.valueOf(uid), token});
            return;
        }
        // Hands the server's update token to the engine. Code 0 re-enters loginMokey so the
        // interrupted login or PIN change can continue, and any other code goes to handleSdkError.
        engine.doUserUpdate(keyId, token, new OnUserUpdateResult() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onUserUpdateResult(int stateCode) {
                IpChange ipChange$$0 = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange$$0, "71528")) {
                    if (stateCode == 0) {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkUpdateCert success");
                        loginMokey(uid);
                    } else {
                        UserLogUtil.logI(logTag, "[Mokey] Mokey sdkUpdateCert failed errorCode = " + stateCode);
                        handleSdkError(stateCode);
                    }
                } else {
                    ipChange$$0.ipc$dispatch("71528", new Object[]{this, Integer.valueOf(stateCode)});
                }
            }
        });
    }

    private void activateKey(long uid, final boolean navigate2Setting) {
        IpChange ipChange$$22 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$22, "72017")) {
            ipChange$$22.ipc$dispatch("72017", new Object[]{this, Long.valueOf(uid), Boolean.valueOf(navigate2Setting)});
            return;
        }
        // Called from activateMokey once the engine has accepted activation, to tell the server
        // that this uid's key is active.
        MokeyAPIImpl.getInstance().activateKeyId(uid, new ApiEventListener<Boolean>() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onProgress(Object o, int i) {
                IpChange ipChange$$2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$2, "71513")) {
                    ipChange$$2.ipc$dispatch("71513", new Object[]{this, o, Integer.valueOf(i)});
                }
            }

            public void onDataReceived(Boolean aBoolean) {
                IpChange ipChange$$1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$1, "71510")) {
                    ipChange$$1.ipc$dispatch("71510", new Object[]{this, aBoolean});
                }
            }

            public void onException(String errorCode, String errorDesc) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71511")) {
                    ipChange$$0.ipc$dispatch("71511", new Object[]{this, errorCode, errorDesc});
                }
            }
        });
    }

    final void sendVerifyCode2() {
        IpChange ipChange$$23 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$23, "72021")) {
            ipChange$$23.ipc$dispatch("72021", new Object[]{this});
            return;
        }
        // Progress is shown before the request and hidden in both callbacks. The full phone number
        // is sent with the two numeric arguments as given.
        showProgress();
        final String phone = LoginUtils.getFullPhone();
        AuthorizationAPIImpl.getInstance().sendVerifyCode(phone, 1040, 1, new ApiEventListener<String>() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onProgress(Object o, int i) {
                IpChange ipChange$$2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$2, "71852")) {
                    ipChange$$2.ipc$dispatch("71852", new Object[]{this, o, Integer.valueOf(i)});
                }
            }

            public void onDataReceived(String token) {
                IpChange ipChange$$1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$1, "71843")) {
                    ipChange$$1.ipc$dispatch("71843", new Object[]{this, token});
                    return;
                }
                UserLogUtil.e("sendVerifyCode , received token isEmpty=", String.valueOf(TextUtils.isEmpty(token)));
                dismissProgress();
                // The returned token is passed to navigateToVerify even when it is empty; only its
                // emptiness is logged.
                navigateToVerify(token);
            }

            public void onException(String error, String reason) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71849")) {
                    ipChange$$0.ipc$dispatch("71849", new Object[]{this, error, reason});
                    return;
                }
                UserLogUtil.e("sendVerifyCode fail, code = ", error, ",reason = " + reason);
                dismissProgress();
                // A failure shows the server's reason as a toast, or the server-down text when the
                // reason is empty. The caller is not sent onFailed.
                AndTools.showToast(TextUtils.isEmpty(reason) ? ResHelper.getString(R.string.server_down) : reason);
            }
        });
        UserLogUtil.e("sendVerifyCode fullPhone = ", phone);
    }

    /**
     * 通用错误弹窗，提供联系在线客服入口
     */
    private void showCommonErrorDialog(int errorCode) {
        IpChange ipChange$$24 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$24, "72026")) {
            ipChange$$24.ipc$dispatch("72026", new Object[]{this, Integer.valueOf(errorCode)});
        } else if (isContextAlive()) {
            // Shown only on a live screen. The title is the common error text with the code filled
            // in, for example "200003" when nav2Mokey meets an unknown action.
            String message;
            if (context == null) {
                message = String.valueOf(errorCode);
            } else {
                message = String.format(context.getResources().getString(R.string.study_mokey_common_error_tips), String.valueOf(errorCode));
            }
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(message)
                    .setPositiveButton(R.string.study_mokey_contact_customer_service, new DialogInterface.OnClickListener() {

                        private static transient /* synthetic */ IpChange $ipChange;

                        public void onClick(DialogInterface dialog, int which) {
                            IpChange ipChange$$0 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange$$0, "71686")) {
                                ipChange$$0.ipc$dispatch("71686", new Object[]{this, dialog, Integer.valueOf(which)});
                                return;
                            }
                            // The button records a click, then asks the server for encrypted
                            // customer info. A reply opens a web view whose url embeds the reply's
                            // cinfo and key values, titled with the app name.
                            MokeySeerUtil.click("mokey_contact_online_customer_service_btn");
                            MokeyAPIImpl.getInstance().encryptCinfo(new ApiEventListener<CloudCustomerEncryptUserInfo>() {

                                private static transient /* synthetic */ IpChange $ipChange;

                                public void onProgress(Object o, int i) {
                                    IpChange ipChange$$2 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange$$2, "71679")) {
                                        ipChange$$2.ipc$dispatch("71679", new Object[]{this, o, Integer.valueOf(i)});
                                    }
                                }

                                public void onDataReceived(CloudCustomerEncryptUserInfo cloudCustomerEncryptUserInfo) {
                                    IpChange ipChange$$1 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange$$1, "71671")) {
                                        ipChange$$1.ipc$dispatch("71671", new Object[]{this, cloudCustomerEncryptUserInfo});
                                    } else if (cloudCustomerEncryptUserInfo == null) {
                                        // A null reply shows the request-error text with "0" in
                                        // it, and a failed request shows the same text with the
                                        // error code. Both are also logged.
                                        String error = String.format(context.getString(R.string.study_lwp_error_tips), "0");
                                        UserLogUtil.logE(TrustManage.logTag, error);
                                        showErrorDialog(error);
                                    } else {
                                        DoraemonTools.getNavigator(context).to("https://qr.dingtalk.com/common_webview.html", new IntentRewriter() {

                                            private static transient /* synthetic */ IpChange $ipChange;

                                            public Intent onIntentRewrite(Intent intent) {
                                                IpChange ipChange$$0 = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange$$0, "71664")) {
                                                    return (Intent) ipChange$$0.ipc$dispatch("71664", new Object[]{this, intent});
                                                }
                                                intent.putExtra("url", String.format("https://cschat.antcloud.com.cn/index.htm?showmenu=false&tntInstId=TENANT_INST_ID&scene=SCENE_ID&cinfo=%s&key=%s", cloudCustomerEncryptUserInfo.getCinfo(), cloudCustomerEncryptUserInfo.getKey()));
                                                intent.putExtra("title", context.getResources().getString(R.string.app_name));
                                                return intent;
                                            }
                                        });
                                    }
                                }

                                public void onException(String error, String reason) {
                                    IpChange ipChange$$0 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange$$0, "71676")) {
                                        ipChange$$0.ipc$dispatch("71676", new Object[]{this, error, reason});
                                        return;
                                    }
                                    String message = String.format(context.getString(R.string.study_lwp_error_tips), error);
                                    UserLogUtil.logE(TrustManage.logTag, message);
                                    showErrorDialog(message);
                                }
                            });
                        }
                    }).setNegativeButton(R.string.dt_common_cancel, null).show();
        }
    }

    final void showResetLockedDialog() {
        IpChange ipChange$$25 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$25, "72030")) {
            ipChange$$25.ipc$dispatch("72030", new Object[]{this});
        } else if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Requires a live Activity. The negative button, labelled reset, goes to
            // nav2ResetPage, and the positive confirm button just closes.
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(R.string.st_mokey_reset_pwd_five_lock_error_title).setContent(R.string.st_mokey_reset_pwd_five_lock_error_tips).setNegativeButton(R.string.st_admin_auth_reset, new DialogInterface.OnClickListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71659")) {
                        ipChange$$0.ipc$dispatch("71659", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    } else {
                        nav2ResetPage();
                    }
                }
            }).setPositiveButton(R.string.dt_common_confirm, null).show();
        }
    }

    private void showProgress() {
        IpChange ipChange$$26 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$26, "72031")) {
            ipChange$$26.ipc$dispatch("72031", new Object[]{this});
            return;
        }
        // Built once as a non-cancelable loading dialog that ignores outside touches. Later calls
        // re-show it only if it is hidden, so calling this twice does not stack dialogs.
        if (progressDialog == null) {
            progressDialog = DDProgressDialog.show(context, null, context.getString(R.string.loading), true, true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void showTipDialog(int tip) {
        IpChange ipChange$$27 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$27, "72035")) {
            ipChange$$27.ipc$dispatch("72035", new Object[]{this, Integer.valueOf(tip)});
        } else if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Requires a live Activity. A single gray confirm button closes the dialog, which is
            // used for engine init failure and for the not-a-manager reply in
            // nav2MokeySettingActivity.
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(tip).setPositiveButton(R.string.dt_common_confirm, R.color.common_default_gray_color, null).show();
        }
    }

    public static boolean checkAdmin() {
        IpChange ipChange$$28 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$28, "71905")) {
            return ((Boolean) ipChange$$28.ipc$dispatch("71905", new Object[0])).booleanValue();
        }
        // True as soon as one org membership has non-null details and settings with isCcpAuth set
        // and a role of 1 or 2. For example, roles 3 then 2 in such orgs return true at the second
        // entry.
        UserProfileExtensionObject currentProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (currentProfile != null && currentProfile.orgEmployees != null && !currentProfile.orgEmployees.isEmpty()) {
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : currentProfile.orgEmployees) {
                OrgInfoObject detail = orgEmployeeExtensionObject.orgDetail;
                if (detail != null) {
                    OrganizationSettingsObject settingsObject = detail.settingsObject;
                    if (settingsObject != null && settingsObject.isCcpAuth) {
                        int role = orgEmployeeExtensionObject.role;
                        if (role == 1 || role == 2) {
                            return true;
                        }
                    }
                }
            }
            // Reached when the list was scanned and no entry matched. The line after it covers a
            // missing profile or an empty or null list, so both cases give false.
            return false;
        }
        return false;
    }

    private void showErrorDialog(String message) {
        IpChange ipChange$$29 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$29, "72038")) {
            ipChange$$29.ipc$dispatch("72038", new Object[]{this, message});
        } else if (context != null && context instanceof Activity) {
            // Requires an Activity but does not look at isFinishing. The network-error branches of
            // handleSdkError and handleLwpError check isContextAlive before calling it.
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(message).setPositiveButton(R.string.dt_common_confirm, R.color.common_default_gray_color, null).show();
        }
    }

    /**
     * 证书提示弹窗，type 为 2 时确认后从服务器更新证书
     */
    private void showUpdateCertDialog(final long uid, final int type, int dialogText) {
        IpChange ipChange$$30 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$30, "72040")) {
            ipChange$$30.ipc$dispatch("72040", new Object[]{this, Long.valueOf(uid), Integer.valueOf(type), Integer.valueOf(dialogText)});
        } else if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Requires a live Activity. Only type 2 does anything on confirm, and loginWithToken
            // always passes 2.
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(dialogText).setPositiveButton(R.string.dt_user_set, new DialogInterface.OnClickListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71655")) {
                        ipChange$$0.ipc$dispatch("71655", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    } else if (type == 2) {
                        // Confirm starts fetchAndUpdateCert, which shows progress and asks the
                        // server for update data for uid.
                        fetchAndUpdateCert(uid);
                    }
                }
            }).setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71651")) {
                        ipChange$$0.ipc$dispatch("71651", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    } else if (authCallback != null) {
                        // Cancel fails the caller with an empty code and reason, after
                        // loginWithToken has already reported 811035.
                        authCallback.onFailed("", "");
                    }
                }
            }).show();
        }
    }

    /**
     * 环境校验不通过提示，确认后重置 mokey
     */
    private void showEnvInvalidDialog(final long uid, final boolean autoClear) {
        IpChange ipChange$$31 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$31, "72041")) {
            ipChange$$31.ipc$dispatch("72041", new Object[]{this, Long.valueOf(uid), Boolean.valueOf(autoClear)});
            return;
        }
        // Confirm runs resetMokey(uid, autoClear), which checks uid and the screen again before
        // any request. autoClear becomes its certUpdate argument.
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.dt_mokey_env_invalid2).setPositiveButton(R.string.dt_xuexi_admin_mokey_login_setting, new DialogInterface.OnClickListener() {

            private static transient /* synthetic */ IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange$$0 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$0, "71645")) {
                    ipChange$$0.ipc$dispatch("71645", new Object[]{this, dialog, Integer.valueOf(which)});
                } else {
                    resetMokey(uid, autoClear);
                }
            }
        }).setNegativeButton(R.string.dt_common_cancel, null).show();
    }

    /**
     * 秘钥状态异常提示，提供重置入口
     */
    private void showStateInvalidDialog(int errorCode) {
        IpChange ipChange$$32 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$32, "72046")) {
            ipChange$$32.ipc$dispatch("72046", new Object[]{this, Integer.valueOf(errorCode)});
        } else if (isContextAlive()) {
            // Records the event and logs the code before the dialog. Reset goes to nav2ResetPage
            // and cancel only closes.
            MokeySeerUtil.click("mokey_state_invalid_btn");
            UserLogUtil.logE(logTag, "[Mokey] 用户已激活，但秘钥状态异常，需要重置:" + errorCode);
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(context.getResources().getString(R.string.study_mokey_reset_pwd_invalid)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.st_admin_auth_reset, new DialogInterface.OnClickListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71752")) {
                        ipChange$$0.ipc$dispatch("71752", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    nav2ResetPage();
                }
            }).show();
        }
    }

    /**
     * 服务器获取证书并更新
     */
    private void fetchAndUpdateCert(final long uid) {
        IpChange ipChange$$33 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$33, "72050")) {
            ipChange$$33.ipc$dispatch("72050", new Object[]{this, Long.valueOf(uid)});
        } else if (isContextAlive()) {
            // Runs only on a live screen, and progress stays up until the server replies.
            showProgress();
            MokeyAPIImpl.getInstance().updateCert(uid, new ApiEventListener<KeyAuthenticModel>() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onProgress(Object o, int i) {
                    IpChange ipChange$$2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$2, "71522")) {
                        ipChange$$2.ipc$dispatch("71522", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

                public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                    IpChange ipChange$$1 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$1, "71519")) {
                        ipChange$$1.ipc$dispatch("71519", new Object[]{this, keyAuthenticModel});
                    } else if (keyAuthenticModel != null && isContextAlive()) {
                        // A model on a live screen hands its eventData token to
                        // updateCertWithToken, which talks to the engine.
                        dismissProgress();
                        UserLogUtil.logE(logTag, "[Mokey] Mokey updateCert success");
                        updateCertWithToken(uid, keyAuthenticModel.eventData);
                    } else if (keyAuthenticModel == null) {
                        // A null model hides progress and fails the caller with empty values.
                        dismissProgress();
                        if (authCallback != null) {
                            authCallback.onFailed("", "");
                        }
                    }
                }

                public void onException(String errorCode, String errorDesc) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71520")) {
                        ipChange$$0.ipc$dispatch("71520", new Object[]{this, errorCode, errorDesc});
                        return;
                    }
                    // Errors fail the caller first, with the server's code and text. Numeric codes
                    // then also get handleLwpError's dialog or toast.
                    dismissProgress();
                    if (authCallback != null) {
                        authCallback.onFailed(errorCode, errorDesc);
                    }
                    if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                        UserLogUtil.logE(logTag, "[Mokey] Mokey updateCert failed errorCode=" + errorCode);
                        handleLwpError(errorCode, errorDesc);
                    }
                }
            });
        }
    }

    public static boolean isUseNewMokey() {
        IpChange ipChange$$34 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$34, "71962")) {
            return ((Boolean) ipChange$$34.ipc$dispatch("71962", new Object[0])).booleanValue();
        }
        // Remote config switch that counts as true when unset. false keeps the older dialogs,
        // blocks nav2ResetPage, nav2MokeySettingActivity and nav2Mokey's reset, and sets the
        // engine's forget text at init.
        return AppConfigUtils.getBoolean("study_mokey_setting_enable", true);
    }

    public static void nav2Mokey(Bundle data) {
        IpChange ipChange$$35 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$35, "71974")) {
            ipChange$$35.ipc$dispatch("71974", new Object[]{data});
            return;
        }
        // Entry from a routed Bundle. Only action "reset" is handled, and it runs on the
        // foreground top Activity when that Activity is active.
        String action = data.getString("action");
        Activity activity = ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).getForegroundTopActivity();
        if (AndTools.isActivityActive(activity)) {
            TrustManage manage = new TrustManage(activity);
            // An empty action, like an unknown one below, is reported as 200003 through
            // handleErrorCode on the new instance.
            if (TextUtils.isEmpty(action)) {
                UserLogUtil.logE(logTag, "nav2Mokey while action is null.");
                manage.handleErrorCode(200003);
                return;
            }
            switch (action) {
                case "reset":
                    // With the new flow off, reset is refused with a non-cancelable notice and no
                    // request is made.
                    if (!isUseNewMokey()) {
                        UserLogUtil.logI(logTag, "nav2Mokey reset while down switch is open!");
                        StCenterTipDialog.from(activity).setCancelable(false).setTitle(R.string.study_mokey_trigger_downgrading_tip).setPositiveButton(R.string.dt_common_confirm, R.color.common_default_gray_color, null).show();
                        return;
                    }
                    // The callback set here does nothing in its own body, so the reset flow's
                    // onSuccess and onFailed calls have a receiver while its dialogs and toasts
                    // show the outcome.
                    manage.setOnAuthCallback(new OnAuthCallback() {

                        private static transient /* synthetic */ IpChange $ipChange;

                        public void onSuccess(String token) {
                            IpChange ipChange$$0 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange$$0, "71482")) {
                                ipChange$$0.ipc$dispatch("71482", new Object[]{this, token});
                            }
                        }

                        public void onFailed(String error, String reason) {
                            IpChange ipChange$$0 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange$$0, "71478")) {
                                ipChange$$0.ipc$dispatch("71478", new Object[]{this, error, reason});
                            }
                        }
                    });
                    // Resets the current user's key with certUpdate false.
                    manage.resetMokey(UserEngine.getInstance().getCurrentUid());
                    break;
                default:
                    UserLogUtil.logE(logTag, "nav2Mokey while action is unknown.");
                    manage.handleErrorCode(200003);
                    return;
            }
            return;
        }
        UserLogUtil.logE(logTag, "nav2Mokey while current activity is not alive.");
    }

    public void dealSoftKeyDowngrade(String token) {
        IpChange ipChange$$36 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$36, "71929")) {
            ipChange$$36.ipc$dispatch("71929", new Object[]{this, token});
            return;
        }
        // An empty token does nothing. Otherwise the token reaches onSuccess as a login result
        // would and is recorded under the downgrade event key.
        if (!TextUtils.isEmpty(token)) {
            if (authCallback != null && !TextUtils.isEmpty(token)) {
                authCallback.onSuccess(token);
                MokeySeerUtil.stateSuccess("mokey_do_mokey_state_downgrade");
            }
            UserLogUtil.logI(logTag, "[Mokey] Mokey downgrade callback token");
        }
    }

    public void doMokey(long uid) {
        IpChange ipChange$$37 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$37, "71937")) {
            ipChange$$37.ipc$dispatch("71937", new Object[]{this, Long.valueOf(uid)});
            return;
        }
        UserLogUtil.logI(logTag, "[Mokey] Mokey start ");
        // A uid of 0 or a non-Activity context fails the caller at once with the request-error
        // text, before any progress is shown.
        if (uid == 0 || !(context instanceof Activity)) {
            UserLogUtil.logI(logTag, "[Mokey] Mokey uid==0 or context is not Activity");
            if (authCallback != null) {
                authCallback.onFailed("", context.getResources().getString(R.string.dt_mokey_request_error));
            }
            return;
        }
        showProgress();
        // Starts the login path with isModifyPin false. Progress stays up until
        // checkLearningManager's reply arrives.
        checkLearningManager(uid, false);
    }

    public void modifyPin(long uid) {
        IpChange ipChange$$38 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$38, "71970")) {
            ipChange$$38.ipc$dispatch("71970", new Object[]{this, Long.valueOf(uid)});
            return;
        }
        // Same guard as doMokey. This path writes no start log.
        if (uid == 0 || !(context instanceof Activity)) {
            if (authCallback != null) {
                authCallback.onFailed("", context.getResources().getString(R.string.dt_mokey_request_error));
            }
            return;
        }
        showProgress();
        // Same manager check with isModifyPin true, so an activated key goes to modifyPinWithUid
        // instead of login.
        checkLearningManager(uid, true);
    }

    public void nav2MokeySettingActivity(final long uid) {
        IpChange ipChange$$39 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$39, "71979")) {
            ipChange$$39.ipc$dispatch("71979", new Object[]{this, Long.valueOf(uid)});
            return;
        }
        UserLogUtil.logI(logTag, "[Mokey] checkActiveMokey start ");
        // Runs only with the new flow on. The manager check follows checkLearningManager, but
        // failures show tip dialogs instead of calling authCallback.
        if (isUseNewMokey()) {
            showProgress();
            MokeyAPIImpl.getInstance().isLearningManager(uid, new ApiEventListener<KeyAuthenticModel>() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onProgress(Object o, int i) {
                    IpChange ipChange$$2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$2, "71631")) {
                        ipChange$$2.ipc$dispatch("71631", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

                public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                    IpChange ipChange$$1 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$1, "71623")) {
                        ipChange$$1.ipc$dispatch("71623", new Object[]{this, keyAuthenticModel});
                    } else if (isContextAlive()) {
                        // These replies are acted on only while the screen is alive. A null model
                        // shows the init-exception tip.
                        if (keyAuthenticModel == null) {
                            dismissProgress();
                            showTipDialog(R.string.dt_mokey_init_exception);
                        } else if (!keyAuthenticModel.isLearningManager) {
                            dismissProgress();
                            showTipDialog(R.string.st_mokey_reset_not_learningManager);
                            UserLogUtil.logE(logTag, "[Mokey] checkActiveMokey isLearningManager: false");
                        } else {
                            // As in checkLearningManager, both values are stored before
                            // initMokeyEngine reads mokeyUrl and the engine calls pass keyId.
                            mokeyUrl = keyAuthenticModel.mokeyUrl;
                            keyId = keyAuthenticModel.keyid;
                            UserLogUtil.logI(logTag, "[Mokey] Mokey isLearningManager success keyid:" + keyId);
                            initMokeyEngine();
                            // On init failure only progress is hidden, because initMokeyEngine has
                            // already shown its own dialog.
                            if (!mokeyInited) {
                                dismissProgress();
                            } else if (keyAuthenticModel.isActivate) {
                                // An activated key opens the key settings page. An inactive one
                                // starts activation right away with navigate2Setting false.
                                dismissProgress();
                                UserLogUtil.logI(logTag, "[Mokey]已激活 跳软key重置落地列表页");
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                                        .to("https://qr.dingtalk.com/account_mokey_settings.html");
                            } else {
                                dismissProgress();
                                UserLogUtil.logI(logTag, "[Mokey] 用户未激活，引导激活");
                                activateMokey(uid, false);
                            }
                        }
                    }
                }

                public void onException(String errorCode, String errorDesc) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71627")) {
                        ipChange$$0.ipc$dispatch("71627", new Object[]{this, errorCode, errorDesc});
                        return;
                    }
                    // Every error, numeric or not, goes to handleLwpError here, while
                    // checkLearningManager drops non-numeric ones.
                    dismissProgress();
                    UserLogUtil.logE(logTag, "[Mokey] isLearningManager errorCode:" + errorCode);
                    handleLwpError(errorCode, errorDesc);
                }
            });
        } else {
            UserLogUtil.logE(logTag, "[Mokey] nav2MokeySettingActivity while down switch is on");
        }
    }

    public void nav2ResetGuidePage() {
        IpChange ipChange$$40 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$40, "71983")) {
            ipChange$$40.ipc$dispatch("71983", new Object[]{this});
        } else if (context != null) {
            // Opens a help page in the in-app web view, titled with the app name, when a context
            // exists.
            DoraemonTools.getNavigator(context).to("https://qr.dingtalk.com/common_webview.html", new IntentRewriter() {

                private static transient /* synthetic */ IpChange $ipChange;

                public Intent onIntentRewrite(Intent intent) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71788")) {
                        return (Intent) ipChange$$0.ipc$dispatch("71788", new Object[]{this, intent});
                    }
                    intent.putExtra("url", "https://h5.help.example/page/softkey/how_set_softkey_instruction");
                    intent.putExtra("title", context.getResources().getString(R.string.app_name));
                    return intent;
                }
            });
        }
    }

    public void nav2ResetPage() {
        IpChange ipChange$$41 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$41, "71986")) {
            ipChange$$41.ipc$dispatch("71986", new Object[]{this});
        } else if (!isUseNewMokey()) {
            // The checks run in order: with the old flow nothing opens. When
            // MokeySeerUtil.isNeedDegrade is true the help guide opens instead, and otherwise the
            // in-app key-reset page opens with the intent unchanged.
            UserLogUtil.logE(logTag, "[Mokey] nav to reset page while down switch is on");
        } else if (MokeySeerUtil.isNeedDegrade()) {
            nav2ResetGuidePage();
        } else if (context != null) {
            DoraemonTools.getNavigator(context).to("dtxuexi://appclient/page/admin_auth_key_reset", new IntentRewriter() {

                private static transient /* synthetic */ IpChange $ipChange;

                public Intent onIntentRewrite(Intent intent) {
                    IpChange ipChange$$0 = $ipChange;
                    return AndroidInstantRuntime.support(ipChange$$0, "71780") ? (Intent) ipChange$$0.ipc$dispatch("71780", new Object[]{this, intent}) : intent;
                }
            });
        }
    }

    public void notifyMokeyTaskArrived(KeyAuthenticModel keyAuth) {
        IpChange ipChange$$42 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$42, "71989")) {
            ipChange$$42.ipc$dispatch("71989", new Object[]{this, keyAuth});
        } else if (keyAuth != null) {
            // Logs in with a token delivered from outside for the current profile's uid. engine
            // and keyId must already be set by an earlier init, because loginWithToken uses them
            // directly.
            UserProfileObject userProfileObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (userProfileObject != null) {
                loginWithToken(userProfileObject.uid, keyAuth.eventData);
            }
        }
    }

    public void resetMokey(long uid) {
        IpChange ipChange$$43 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$43, "72000")) {
            ipChange$$43.ipc$dispatch("72000", new Object[]{this, Long.valueOf(uid)});
            return;
        }
        // The single-argument form always passes certUpdate false.
        resetMokey(uid, false);
    }

    public void setOnAuthCallback(OnAuthCallback authCallback) {
        IpChange ipChange$$44 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$44, "72023")) {
            ipChange$$44.ipc$dispatch("72023", new Object[]{this, authCallback});
            return;
        }
        // Set it before starting a flow to receive its result. Pending replies read the field when
        // they fire, so replacing it also redirects results of requests already sent.
        this.authCallback = authCallback;
    }

    public void showResetDialog() {
        IpChange ipChange$$45 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$45, "72044")) {
            ipChange$$45.ipc$dispatch("72044", new Object[]{this});
            return;
        }
        // Shown when a reset request fails with MOKEY_RESET_ERROR. Reset goes to nav2ResetPage and
        // cancel only closes.
        if (context != null && context instanceof Activity) {
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
            builder.setCancelable(false);
            builder.setTitle(R.string.study_mokey_forget_alert).setPositiveButton(R.string.st_admin_auth_reset, new DialogInterface.OnClickListener() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71748")) {
                        ipChange$$0.ipc$dispatch("71748", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    } else {
                        nav2ResetPage();
                    }
                }
            }).setNegativeButton(R.string.dt_common_cancel, null).show();
        }
    }

    public void resetMokey(long uid, boolean certUpdate) {
        IpChange ipChange$$46 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$46, "72001")) {
            ipChange$$46.ipc$dispatch("72001", new Object[]{this, Long.valueOf(uid), Boolean.valueOf(certUpdate)});
        } else if (uid == 0 || !isContextAlive()) {
            // A uid of 0 or a closed screen fails the caller with the request-error text before
            // any request.
            if (authCallback != null) {
                authCallback.onFailed("", context.getResources().getString(R.string.dt_mokey_request_error));
            }
        } else {
            showProgress();
            final boolean checkCert = certUpdate;
            // Three steps: the manager check supplies mokeyUrl and keyId, a reset request then
            // returns a token, and finally the engine is built and doReset spends that token.
            MokeyAPIImpl.getInstance().isLearningManager(uid, new ApiEventListener<KeyAuthenticModel>() {

                private static transient /* synthetic */ IpChange $ipChange;

                public void onProgress(Object o, int i) {
                    IpChange ipChange$$2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$2, "71562")) {
                        ipChange$$2.ipc$dispatch("71562", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

                public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                    IpChange ipChange$$1 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$1, "71553")) {
                        ipChange$$1.ipc$dispatch("71553", new Object[]{this, keyAuthenticModel});
                        return;
                    }
                    // A null reply fails the caller with empty values; only the log line carries
                    // 200002.
                    if (keyAuthenticModel == null) {
                        dismissProgress();
                        UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=200002");
                        if (authCallback != null) {
                            authCallback.onFailed("", "");
                        }
                        return;
                    }
                    // Stored before the alive and manager checks, so even an aborted reset leaves
                    // the newest values for later engine calls.
                    mokeyUrl = keyAuthenticModel.mokeyUrl;
                    keyId = keyAuthenticModel.keyid;
                    if (!isContextAlive()) {
                        dismissProgress();
                        UserLogUtil.logI(logTag, "[Mokey] Mokey resetMokey errorCode=200004");
                    } else if (!keyAuthenticModel.isLearningManager) {
                        UserLogUtil.logI(logTag, "[Mokey] resetMokey isLearningManager user is not LearningManager!");
                        dismissProgress();
                        AndTools.showToast(context.getResources().getString(R.string.st_admin_auth_not_admin));
                    } else if (AppConfigUtils.getBoolean("study_mokey_super_reset_enable", true)) {
                        // study_mokey_super_reset_enable counts as true when unset. It selects
                        // resetMokeySu with primaryPassword true; when off, resetMokey with false
                        // is used below.
                        MokeyAPIImpl.getInstance().resetMokeySu(uid, new ApiEventListener<KeyAuthenticModel>() {

                            private static transient /* synthetic */ IpChange $ipChange;

                            public void onProgress(Object o, int i) {
                                IpChange ipChange$$2 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$$2, "71534")) {
                                    ipChange$$2.ipc$dispatch("71534", new Object[]{this, o, Integer.valueOf(i)});
                                }
                            }

                            public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                                IpChange ipChange$$1 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$$1, "71532")) {
                                    ipChange$$1.ipc$dispatch("71532", new Object[]{this, keyAuthenticModel});
                                    return;
                                }
                                // Progress is hidden first. A closed screen or a null reply ends
                                // with a log line only and no callback.
                                dismissProgress();
                                if (!isContextAlive()) {
                                    UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=200004");
                                } else if (keyAuthenticModel != null) {
                                    // The engine is built from the mokeyUrl stored in step one,
                                    // and this reply's eventData is the token that doReset hands
                                    // to the engine.
                                    initMokeyEngine();
                                    if (!mokeyInited) {
                                        if (authCallback != null) {
                                            authCallback.onFailed(MOKEY_INIT_ERROR, context.getResources().getString(R.string.dt_mokey_request_error));
                                        }
                                    } else {
                                        doReset(uid, keyAuthenticModel.eventData, true, checkCert);
                                    }
                                } else {
                                    UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=200002");
                                }
                            }

                            public void onException(String errorCode, String errorDesc) {
                                IpChange ipChange$$0 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$$0, "71533")) {
                                    ipChange$$0.ipc$dispatch("71533", new Object[]{this, errorCode, errorDesc});
                                    return;
                                }
                                dismissProgress();
                                if (!isContextAlive()) {
                                    UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=" + errorCode);
                                } else {
                                    // MOKEY_RESET_ERROR offers the reset page,
                                    // MOKEY_RESET_ERROR_PWD shows the locked dialog and records
                                    // the event, and other numeric codes go to handleLwpError.
                                    // While the screen is alive the caller is failed in every
                                    // case.
                                    if (AccessTokenHelp.MOKEY_RESET_ERROR.equals(errorCode)) {
                                        showResetDialog();
                                    } else if (AccessTokenHelp.MOKEY_RESET_ERROR_PWD.equals(errorCode)) {
                                        showResetLockedDialog();
                                        MokeySeerUtil.click("mokey_pwd_mismatch_limit_btn");
                                    } else if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                                        handleLwpError(errorCode, errorDesc);
                                    }
                                    if (authCallback != null) {
                                        authCallback.onFailed(errorCode, errorDesc);
                                    }
                                }
                            }
                        });
                    } else {
                        // The plain reset mirrors the super-reset branch step for step; only the
                        // request and doReset's primaryPassword value differ.
                        MokeyAPIImpl.getInstance().resetMokey(uid, new ApiEventListener<KeyAuthenticModel>() {

                            private static transient /* synthetic */ IpChange $ipChange;

                            public void onProgress(Object o, int i) {
                                IpChange ipChange$$2 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$$2, "71546")) {
                                    ipChange$$2.ipc$dispatch("71546", new Object[]{this, o, Integer.valueOf(i)});
                                }
                            }

                            public void onDataReceived(KeyAuthenticModel keyAuthenticModel) {
                                IpChange ipChange$$1 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$$1, "71542")) {
                                    ipChange$$1.ipc$dispatch("71542", new Object[]{this, keyAuthenticModel});
                                    return;
                                }
                                dismissProgress();
                                if (!isContextAlive()) {
                                    UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=200004");
                                } else if (keyAuthenticModel != null) {
                                    initMokeyEngine();
                                    if (!mokeyInited) {
                                        if (authCallback != null) {
                                            authCallback.onFailed(MOKEY_INIT_ERROR, context.getResources().getString(R.string.dt_mokey_request_error));
                                        }
                                    } else {
                                        doReset(uid, keyAuthenticModel.eventData, false, checkCert);
                                    }
                                } else {
                                    UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=200002");
                                }
                            }

                            public void onException(String errorCode, String errorDesc) {
                                IpChange ipChange$$0 = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$$0, "71544")) {
                                    ipChange$$0.ipc$dispatch("71544", new Object[]{this, errorCode, errorDesc});
                                    return;
                                }
                                dismissProgress();
                                if (!isContextAlive()) {
                                    UserLogUtil.logE(logTag, "[Mokey] Mokey resetMokey errorCode=" + errorCode);
                                } else {
                                    if (AccessTokenHelp.MOKEY_RESET_ERROR.equals(errorCode)) {
                                        showResetDialog();
                                    } else if (AccessTokenHelp.MOKEY_RESET_ERROR_PWD.equals(errorCode)) {
                                        showResetLockedDialog();
                                        MokeySeerUtil.click("mokey_pwd_mismatch_limit_btn");
                                    } else if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                                        handleLwpError(errorCode, errorDesc);
                                    }
                                    if (authCallback != null) {
                                        authCallback.onFailed(errorCode, errorDesc);
                                    }
                                }
                            }
                        });
                    }
                }

                public void onException(String errorCode, String errorDesc) {
                    IpChange ipChange$$0 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$$0, "71559")) {
                        ipChange$$0.ipc$dispatch("71559", new Object[]{this, errorCode, errorDesc});
                        return;
                    }
                    dismissProgress();
                    // Errors from the manager check go to handleLwpError only. The caller is not
                    // sent onFailed here, unlike the errors of the reset request itself.
                    handleLwpError(errorCode, errorDesc);
                }
            });
        }
    }

    /**
     * onSuccess gets the engine's login token or a downgrade token. onFailed gets a code, which
     * may be empty, and a reason, which may also be empty.
     */
    public interface OnAuthCallback {

        void onSuccess(String token);

        void onFailed(String error, String reason);

    }

}
