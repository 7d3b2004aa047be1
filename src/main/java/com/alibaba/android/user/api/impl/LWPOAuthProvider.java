/*
 * Implements the authorization API on top of a remote login service and an AuthService session.
 * Each login entry point checks its input, posting an error to the main thread when required
 * fields are empty, then calls the remote service. A successful result is checked for a user
 * profile and handed to WukongLogin, which exchanges its tokens for an AuthService session and
 * tries at most twice before reporting failure. Server-side failures of the login and code-sending
 * calls go to the caller's listener and to monitoring helpers, and are also logged through
 * reportLoginFail with a numeric action tag. Logout ends the AuthService session and then clears
 * WebView cookies.
 */
package com.alibaba.android.user.api.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.service.LoginIService;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.user.api.AuthorizationAPI;
import com.alibaba.android.user.contact.utils.UserExtensionHelper;
import com.alibaba.android.user.login.LoginTipHelper;
import com.alibaba.android.user.utils.SeerMonitorUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.utils.seer.AccountMonitorUtil;
import com.alibaba.android.user.utils.seer.LoginMonitorUtil;
import com.alibaba.android.user.utils.seer.VerifyCodeMonitorUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.TokenParam;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The only instance field is the service handle; whether a user is logged in is read from
 * AuthService, not kept here.
 */
public class LWPOAuthProvider implements AuthorizationAPI {

    /**
     * Error codes this provider hands to listeners itself, alongside whatever codes the remote
     * service returns. ErrorPhoneNumber and ErrorPhoneVerificationCode report empty input.
     * ErrorServerDown reports a result or profile that is missing. ErrorValidateFaceId reports a
     * login result that asks for face verification. ErrorWuKong reports that the session login
     * failed on its last attempt.
     */
    public static final String ErrorContact = "select";
    public static final String ErrorPhoneNumber = "123001";
    public static final String ErrorPhoneVerificationCode = "123002";

    public static final String ErrorFaceId = "faceid"; // 需人脸识别
    public static final String ErrorValidateContact = "11044";
    public static final String ErrorValidateFaceId = "11066"; // 需要人脸验证
    public static final String ErrorFailNeedUpdate = "11043";
    public static final String ErrorFailContactLimit = "11045";
    public static final String ErrorFailTempCodeTimeout = "11046";

    public static final String ErrorNetwork = "12304"; // login: sendVerifyCodeSuccessWithNoSmsCode
    public static final String ErrorServerDown = "12303";  // login: cannot get org and userinfo
    public static final String ErrorWuKong = "12305"; // wk login with TokenParam fail
    public static final String ErrorHTTPS = "12306";

    public static final String ErrorChangeMobile = "12020";
    public static final String ErrorSecurityDevice = "14001";
    public static final String ErrorSecurityDeviceHTTPS = "140012";

    /**
     * Filled when the provider is constructed. getLoginService fetches it again only if it is
     * null, and callers then read this field directly.
     */
    private LoginIService loginService = ServiceFactory.get(LoginIService.class);

    /**
     * Removes every WebView cookie. Failing to obtain the CookieManager makes this a silent no-op
     * instead of crashing logout.
     */
    private void clearWebCookies() {
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (NullPointerException e) {
            // get instance may throw exception
            e.printStackTrace();
        }

        // Either the caught exception or a null return leaves this null, so both cases end here.
        if (cookieManager == null) {
            // may not get instance under bad situation
            return;
        }

        cookieManager.removeAllCookie();
    }


    @Override
    public void logout() {
        // The session is ended before cookies are cleared, so a failure while clearing cannot keep
        // the session alive.
        AuthService.getInstance().logout();

        //系统退出，清除所有cookie
        clearWebCookies();
    }

    @Override
    public void logout(boolean reportSignOut) {
        AuthService.getInstance().logout(reportSignOut);
        //系统退出，清除所有cookie
        clearWebCookies();
    }

    @Override
    public void setOAuthUrl(String baseUrl) {
        // intentionally empty
    }

    @Override
    public void reportLoss(String phone, String vcode,
                           final SecureModel secure, PersonalDeviceModel deviceModel,
                           final ApiEventListener<String> listener) {
        // A null listener is only logged here. The request is still sent, and each callback checks
        // the listener before using it.
        if (listener == null) {
            RimetLog.e("LwpOAuthProvider", "login with password listener is null");
        }
        // Both phone and code must be non-empty; otherwise nothing is sent and the input error is
        // delivered later on the main thread.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vcode)) {

            loginService.reportForLost(phone, vcode, secure, deviceModel, new RequestCallback<String>() {
                @Override
                public void onLoadSuccess(String response) {
                    if (listener == null) {
                        return;
                    }
                    listener.onDataReceived(response);
                    // The success counter is recorded only after the listener has been notified,
                    // so it is skipped when the listener is null.
                    AccountMonitorUtil.successReportLost();
                }

                @Override
                public void onException(String code, String reason, Throwable tr) {
                    if (listener == null) {
                        return;
                    }

                    listener.onException(code, reason);
                    AccountMonitorUtil.failReportLost(code);
                }
            });

        } else {
            // more friendly alert
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    // Missing input is reported with ErrorPhoneVerificationCode, the same code the
                    // password and token logins use.
                    if (listener == null) {
                        return;
                    }
                    listener.onException(ErrorPhoneVerificationCode, "Please input all info");
                }
            });
        }
    }

    @Override
    public boolean isLogin() {
        // The answer comes straight from AuthService, which is the session that WukongLogin
        // creates and logout ends.
        return AuthService.getInstance().isLogin();
    }

    @Override
    public void sendVerifyCode(final String mobileNumber, final int needTrusted, int type, final ApiEventListener<String> listener) {
        UserTraceUtil.traceLogin("LwpOAuthProvider", "sendVerifyCode begin");
        // Unlike sendVerifyCodeWithNocaptcha, a null listener here is a programming error and
        // throws instead of returning quietly.
        if(listener == null){
            throw new IllegalArgumentException("send sms code listener is null");
        }
        // The empty-number error is posted rather than called directly, so the listener runs on
        // the main thread after this method has returned.
        if(TextUtils.isEmpty(mobileNumber)){
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneNumber, "Please input mobile number");
                }
            });

            return;
        }

        // The trace prefix passed to the shared handlers is empty, so their trace messages carry
        // no prefix.
        final String tpl = "";
        getLoginService();
        loginService.sendVerifyCode(mobileNumber, needTrusted, type, new RequestCallback<String>(){
            @Override
            public void onLoadSuccess(String result) {
                // The listener is notified before the monitor counter is recorded, on both the
                // success path and the failure path.
                handleSendVerifyCodeSuccess(result, tpl, listener);
                VerifyCodeMonitorUtil.successSendCode();
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                handleSendVerifyCodeFailure(code, reason, mobileNumber, tpl, listener);
                VerifyCodeMonitorUtil.failSendCode(code);
            }
        });
    }


    @Override
    public void sendVerifyCodeWithNocaptcha(String mobileNumber, int needTrusted, int type, SecureModel nocaptchaModel, final ApiEventListener<String> listener) {
        // With no listener there is nobody to tell, so the request is not sent at all.
        if (listener == null) {
            return;
        }

        // The number is not checked for emptiness here; an empty value goes to the service, and
        // its error returns through handleSendVerifyCodeFailure.
        final String tpl = "";

        loginService.sendVerifyCodeWithNocaptcha(mobileNumber, needTrusted, type, nocaptchaModel, new RequestCallback<String>() {
            @Override
            public void onLoadSuccess(String result) {
                handleSendVerifyCodeSuccess(result, tpl, listener);
                VerifyCodeMonitorUtil.successSendCodeWnc();
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                handleSendVerifyCodeFailure(code, reason, mobileNumber, tpl, listener);
                VerifyCodeMonitorUtil.failSendCodeWnc(code);
            }
        });
    }

    @Override
    public void checkVerifyCodeWithBizId(String bizId, final String mobileNumber, final String vcode, int deviceCheck,
                                         final ApiEventListener<LoginAuthModel> listener) {
        // Same contract as sendVerifyCode: a null listener throws, and an empty number is reported
        // asynchronously with ErrorPhoneNumber.
        if (listener == null) {
            throw new IllegalArgumentException("checkVerifyCodeWithBizId listener is null");
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneNumber, "Please input mobile number");
                }
            });

            return;
        }

        getLoginService();
        // bizId, vcode and deviceCheck are passed through unchecked. The resulting LoginAuthModel
        // reaches the listener unchanged, with no session login.
        loginService.checkVerifyCodeWithBizId(bizId, mobileNumber, vcode, deviceCheck,  new RequestCallback<LoginAuthModel>() {
            @Override
            public void onLoadSuccess(LoginAuthModel result) {
                listener.onDataReceived(result);
                UserTraceUtil.traceLogin("LwpOAuthProvider", "checkVerifyCodeWithBizId suc");
                VerifyCodeMonitorUtil.successCheckCodeWbi();
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                listener.onException(code, reason);
                UserTraceUtil.traceLogin("LwpOAuthProvider", "checkVerifyCodeWithBizId fail:%s %s", code, reason);
                VerifyCodeMonitorUtil.failCheckCodeWbi(code);
            }
        });
    }

    @Override
    public void checkHasPwd(final String mobileNumber, final ApiEventListener<Boolean> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("check has password listener is null");
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneNumber, "Please input mobile number");
                }
            });

            return;
        }

        getLoginService();
        // The Boolean returned by needInit is passed on as is; this method neither inverts nor
        // interprets it.
        loginService.needInit(mobileNumber, new RequestCallback<Boolean>() {
            @Override
            public void onLoadSuccess(Boolean result) {
                listener.onDataReceived(result);
                UserTraceUtil.traceLogin("LwpOAuthProvider", "needInit suc");
                LoginMonitorUtil.successNeedInit();
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                listener.onException(code, reason);
                UserTraceUtil.traceLogin("LwpOAuthProvider", "needInit fail:%s %s", code, reason);
                LoginMonitorUtil.failNeedInit(code);
            }
        });
    }

    @Override
    public void loginWithPwd(PersonalDeviceModel deviceModel,
                             final String mobileNumber, final String pwd, String countryCode, String verficationCode,
                             final ApiEventListener<UserProfileExtensionObject> listener) {
        if(listener == null){
            throw new IllegalArgumentException("login with password listener is null");
        }
        // Only the number and password are required. countryCode and verficationCode may be empty
        // and are forwarded as given.
        if(TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(pwd) ){
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneVerificationCode, "Please input all info");
                }
            });

            return;
        }

        getLoginService();

        UserTraceUtil.traceLogin("LwpOAuthProvider", "loginService login begin");
        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes. Example: begin 10000 and callback at 10850 give 850 ms.
        final long beginTime = SystemClock.elapsedRealtime();
        loginService.login(deviceModel, mobileNumber, pwd, countryCode, verficationCode, new RequestCallback<LoginResultModel>() {
            @Override
            public void onLoadSuccess(LoginResultModel result) {
                UserLogUtil.logI("LwpOAuthProvider", "loginWithPwd onLoadSuccess");
                UserExtensionHelper.getInstance().setOrgDemoted(result, "login");
                long duration = SystemClock.elapsedRealtime() - beginTime;
                MonitorInfo monitorInfo = new MonitorInfo();
                SeerMonitorUtil.uploadAccountLoginDuration(true, duration, monitorInfo);
                // The duration is uploaded before the result is checked, so it counts as a success
                // even if handlePwdLoginResult then rejects the result.
                handlePwdLoginResult(result, mobileNumber, "", listener);
                LoginMonitorUtil.successLoginPw();
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                long duration = SystemClock.elapsedRealtime() - beginTime;
                MonitorInfo monitorInfo = new MonitorInfo();
                // Only the failure path records an error code on the MonitorInfo; on success it is
                // sent empty.
                monitorInfo.errorCode = code;
                SeerMonitorUtil.uploadAccountLoginDuration(false, duration, monitorInfo);
                handlePwdLoginFailure(code, reason, mobileNumber, listener);
                LoginMonitorUtil.failLoginPw(code);
            }
        });
    }

    /**
     * login with sms token
     */
    @Override
    public void login(PersonalDeviceModel model, final String mobileNumber, final String tmpCode, final String smsCode,
                      final String orgCode, final String guideToken, String sceneId, ApiEventListener<UserProfileExtensionObject> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("login with password listener is null");
        }
        // Only the number and tmpCode are required. smsCode, orgCode, guideToken and sceneId are
        // forwarded even when empty.
        if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(tmpCode)) {
            getLoginService();
            final long beginTime = SystemClock.elapsedRealtime();
            loginService.tokenLogin(model, mobileNumber, tmpCode, smsCode, orgCode, guideToken, null, sceneId,new RequestCallback<LoginResultModel>() {
                @Override
                public void onLoadSuccess(LoginResultModel result) {
                    UserLogUtil.logI("LwpOAuthProvider", "tokenLogin onLoadSuccess");
                    UserExtensionHelper.getInstance().setOrgDemoted(result, "tokenLogin");

                    long duration = SystemClock.elapsedRealtime() - beginTime;
                    MonitorInfo monitorInfo = new MonitorInfo();
                    SeerMonitorUtil.uploadSMSLoginDuration(true, duration, monitorInfo); //登录成功
                    // Token logins use handleLoginResult, which skips the face-verification check
                    // and the success statistic that password logins perform.
                    handleLoginResult(result, mobileNumber, "", listener);
                    LoginMonitorUtil.successLoginToken();
                }

                @Override
                public void onException(String code, String reason, Throwable t) {
                    long duration = SystemClock.elapsedRealtime() - beginTime;
                    MonitorInfo monitorInfo = new MonitorInfo();
                    monitorInfo.errorCode = code;
                    SeerMonitorUtil.uploadSMSLoginDuration(false, duration, monitorInfo); //登录失败
                    // handleLoginFailure logs this with action 1, while password failures use
                    // action 2.
                    handleLoginFailure(code, reason, mobileNumber, listener);
                    LoginMonitorUtil.failLoginToken(code);

                }
            });
        } else {
            // more friendly alert
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneVerificationCode, "Please input all info");
                }
            });
        }
    }

    /**
     * 应急通信录登录
     */
    @Override
    public void loginByEmergencyContactSms(PersonalDeviceModel model, final String mobileNumber, final String securitySmsToken, final String orgCode,
                                           final String guideToken, ApiEventListener<UserProfileExtensionObject> listener) {
        // Both the number and the security SMS token are required, and empty input is reported
        // with ErrorPhoneNumber instead of ErrorPhoneVerificationCode.
        if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(securitySmsToken)) {
            getLoginService();
            loginService.loginByEmergencyContactSms(model, mobileNumber, securitySmsToken, orgCode, guideToken, new RequestCallback<LoginResultModel>() {
                @Override
                public void onLoadSuccess(LoginResultModel result) {
                    UserLogUtil.logI("LwpOAuthProvider", "loginByEmergencyContactSms onLoadSuccess");
                    UserExtensionHelper.getInstance().setOrgDemoted(result, "loginByEmergencyContactSms");

                    handleLoginResult(result, mobileNumber, "", listener);
                    LoginMonitorUtil.successLoginEcs();
                }

                @Override
                public void onException(String code, String reason, Throwable t) {
                    handleLoginFailure(code, reason, mobileNumber, listener);
                    LoginMonitorUtil.failLoginEcs(code);
                }
            });
        } else {
            // more friendly alert
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onException(ErrorPhoneNumber, "please input all info");
                    }
                }
            });
        }
    }

    /**
     * 支付宝一键登录
     */
    @Override
    public void loginByAlipayAuth(PersonalDeviceModel model, final String mobileNumber, final String securitySmsToken, final String orgCode,
                                  final String guideToken, ApiEventListener<UserProfileExtensionObject> listener) {
        // Same flow and checks as the emergency-contact login; only the service call and the
        // monitor counters differ.
        if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(securitySmsToken)) {
            getLoginService();
            loginService.loginByAlipayAuth(model, mobileNumber, securitySmsToken, orgCode, guideToken, new RequestCallback<LoginResultModel>() {
                @Override
                public void onLoadSuccess(LoginResultModel result) {
                    UserLogUtil.logI("LwpOAuthProvider", "loginByAlipayAuth onLoadSuccess");
                    UserExtensionHelper.getInstance().setOrgDemoted(result, "loginByAlipayAuth");

                    handleLoginResult(result, mobileNumber, "", listener);
                    LoginMonitorUtil.successLoginAlipay();
                }

                @Override
                public void onException(String code, String reason, Throwable t) {
                    handleLoginFailure(code, reason, mobileNumber, listener);
                    LoginMonitorUtil.failLoginAlipay(code);
                }
            });
        } else {
            // more friendly alert
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onException(ErrorPhoneNumber, "please input all info");
                    }
                }
            });
        }
    }

    @Override
    public void loginByFaceCertify(PersonalDeviceModel model, final String mobileNumber, final String securitySmsToken, final String orgCode,
            final String guideToken, ApiEventListener<UserProfileExtensionObject> listener) {
        // Same flow and checks as the emergency-contact login; only the service call and the
        // monitor counters differ.
        if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(securitySmsToken)) {
            getLoginService();
            loginService.loginByFaceCertify(model, mobileNumber, securitySmsToken, orgCode, guideToken, new RequestCallback<LoginResultModel>() {
                @Override
                public void onLoadSuccess(LoginResultModel result) {
                    UserLogUtil.logI("LwpOAuthProvider", "loginByFaceCertify onLoadSuccess");
                    UserExtensionHelper.getInstance().setOrgDemoted(result, "loginByFaceCertify");

                    handleLoginResult(result, mobileNumber, "", listener);
                    LoginMonitorUtil.successLoginFace();
                }

                @Override
                public void onException(String code, String reason, Throwable t) {
                    handleLoginFailure(code, reason, mobileNumber, listener);
                    LoginMonitorUtil.failLoginFace(code);
                }
            });
        } else {
            // more friendly alert
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onException(ErrorPhoneNumber, "please input all info");
                    }
                }
            });
        }
    }

    @Override
    public void login(String thirdPartyUserId, PersonalDeviceModel deviceModel, final String mobileNumber, final String smsOrPwd, String countryCode,
                      String orgCode, String driverId, String tempUserId, ApiEventListener<UserProfileExtensionObject> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("thirdPartyUserId, login with password listener is null");
        }

        // With no third-party id, this falls back to the token-login overload, which receives the
        // remaining arguments by position.
        if (TextUtils.isEmpty(thirdPartyUserId)) {
            login(deviceModel, mobileNumber, smsOrPwd, countryCode, orgCode, driverId, tempUserId, listener);
            return;
        }

        if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(smsOrPwd)) {

            getLoginService();

        } else {
            // more friendly alert
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneVerificationCode, "Please input all info");
                }
            });
        }
    }

    @Override
    public void login(String thirdPartyUserId, LoginResultModel model, ApiEventListener<UserProfileExtensionObject> listener) {

        // A missing id or model is reported as missing input. The listener may be null here and is
        // checked inside the posted runnable.
        if (TextUtils.isEmpty(thirdPartyUserId) || model == null) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onException(ErrorPhoneVerificationCode, "Please input all info");
                }
            });

            return;
        }

        // A model without a profile cannot be turned into a user object later, so it is rejected
        // before any session login is attempted.
        if (model.userProfileExtensionModel == null) {
            UserTraceUtil.traceLogin("LwpOAuthProvider", "LoginResultModel, dt tokenLogin suc. UserProfileExtensionModel null");
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onException(ErrorServerDown, null);
                }
            });

            return;
        }

        // Here the third-party id, not a phone number, becomes the key that WukongLogin reports if
        // it finally fails.
        UserTraceUtil.traceLogin("LwpOAuthProvider", "LoginResultModel, dt tokenLogin suc");

        // 钉钉登录成功，开始合并登录
        new WukongLogin().login(model, thirdPartyUserId, listener);
    }

    @Override
    public void tempToken(final PersonalDeviceModel deviceModel, final String mobileNumber, final String tempToken,
                          final String orgCode, final long deviceId, final String driverId, final SecureModel secure,
                          final ApiEventListener<UserProfileExtensionObject> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("login with tempToken listener is null");
        }

        // Only tempToken is required; mobileNumber is used only as the key when a failure is
        // reported.
        if (TextUtils.isEmpty(tempToken)) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(ErrorPhoneVerificationCode, "Please input tempToken");
                }
            });
            return;
        }

        getLoginService();
        UserTraceUtil.traceLogin("LwpOAuthProvider", "loginService tempTokenLogin begin");
        loginService.loginByTempToken(deviceModel, tempToken, orgCode, deviceId, driverId, null, new RequestCallback<LoginResultModel>() {
            @Override
            public void onLoadSuccess(LoginResultModel result) {
                // These checks repeat handlePwdLoginResult inline: a null result, then a
                // face-verification request, then a missing profile.
                if (result == null) {
                    UserTraceUtil.traceLogin("LwpOAuthProvider", "dt tempTokenLogin suc. result null");
                    listener.onException(ErrorServerDown, null);
                    return;
                }

                // For a face-verification request the tmpCode travels in the listener's reason
                // argument, not as an error message.
                if(!TextUtils.isEmpty(result.tmpCode) &&  ErrorFaceId.equalsIgnoreCase(result.verifyChannel)) {
                    listener.onException(ErrorValidateFaceId, result.tmpCode);
                    return;
                }

                if (result.userProfileExtensionModel == null) {
                    UserTraceUtil.traceLogin("LwpOAuthProvider", "dt tempTokenLogin suc. UserProfileExtensionModel null");
                    listener.onException(ErrorServerDown, null);
                    return;
                }

                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateSuccess("DD", "login");
                // Once the success statistic has been committed, the tokens are handed to
                // WukongLogin with the phone number as its report key.
                UserTraceUtil.traceLogin("LwpOAuthProvider", "dt tempTokenLogin suc");

                // 钉钉登录成功，开始合并登录
                new WukongLogin().login(result, mobileNumber, listener);
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateFail("DD", "login", code, "");
                listener.onException(code, reason);
                // Temp-token failures share action 2 with password failures.
                reportLoginFail(2, mobileNumber, code);
            }
        });
    }

    /**
     * Sends a failure record whose JSON holds the key as phone, the error code, and loginType as
     * an unquoted number. Example: loginType 3, key "p" and code "12305" give
     * {"phone":"p","errorCode":"12305","action":3}. The tags are 0 for sending a code, 1 for
     * token-style logins, 2 for password and temp-token logins, and 3 for the final session-login
     * failure.
     */
    final void reportLoginFail(int loginType, String key, String errorCode) {

        // Error code 11024 is never reported; every other code, including null, is.
        if (!"11024".equals(errorCode)) {
            Map<String, String> map = new HashMap<String, String>();
            // Values are concatenated without escaping, so a quote inside key or errorCode ends up
            // in the JSON text as is.
            map.put("login_fail", "{\"phone\":\"" + key + "\",\"errorCode\":\"" + errorCode + "\",\"action\":" + loginType + "}");
            DoraemonTools.getStatistics().userLoginFail("login_fail", "{\"phone\":\"" + key + "\",\"errorCode\":\"" + errorCode + "\",\"action\":" + loginType + "}");
        }
    }

    /**
     * The checks run in a fixed order. A result carrying both a face-verification request and no
     * profile is routed to ErrorValidateFaceId, not ErrorServerDown. Only a fully valid result
     * commits the success statistic and starts the session login.
     */
    private void handlePwdLoginResult(LoginResultModel result, final String pin, String tpl, ApiEventListener<UserProfileExtensionObject> listener) {
        if (result == null) {
            UserTraceUtil.traceLogin("LwpOAuthProvider",tpl + "dt login suc. result null");
            listener.onException(ErrorServerDown, null);
            return;
        }

        if(!TextUtils.isEmpty(result.tmpCode) && ErrorFaceId.equalsIgnoreCase(result.verifyChannel)) {
            listener.onException(ErrorValidateFaceId, result.tmpCode);
            return;
        }

        if (result.userProfileExtensionModel == null) {
            UserTraceUtil.traceLogin("LwpOAuthProvider",tpl + "dt login suc. UserProfileExtensionModel null");
            listener.onException(ErrorServerDown, null);
            return;
        }

        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateSuccess("DD", "login");
        UserTraceUtil.traceLogin("LwpOAuthProvider", tpl + "dt login suc");

        // 钉钉登录成功，开始合并登录
        new WukongLogin().login(result, pin, listener);
    }

    /**
     * The failure statistic is committed before the listener is notified, and the log uses action
     * 2.
     */
    private void handlePwdLoginFailure(String code, String reason, final String pin, ApiEventListener<UserProfileExtensionObject> listener) {
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitRateFail("DD", "login", code, "");
        listener.onException(code, reason);
        reportLoginFail(2, pin, code);
    }

    /**
     * Unlike handlePwdLoginResult, this has no face-verification branch and commits no success
     * statistic; a null result or profile still yields ErrorServerDown.
     */
    private void handleLoginResult(LoginResultModel result, final String pin, String tpl, ApiEventListener<UserProfileExtensionObject> listener) {
        if (result == null) {
            UserTraceUtil.traceLogin("LwpOAuthProvider",tpl + "dt tokenLogin suc. result null");
            listener.onException(ErrorServerDown, null);
            return;
        }

        if (result.userProfileExtensionModel == null) {
            UserTraceUtil.traceLogin("LwpOAuthProvider",tpl + "dt tokenLogin suc. UserProfileExtensionModel null");
            listener.onException(ErrorServerDown, null);
            return;
        }

        UserTraceUtil.traceLogin("LwpOAuthProvider", tpl + "dt tokenLogin suc");

        // 钉钉登录成功，开始合并登录
        new WukongLogin().login(result, pin, listener);
    }

    /**
     * Refetches the service only when the field is null; the return value is unused by callers,
     * which read the field after this call.
     */
    private LoginIService getLoginService() {
        if (loginService == null) {
            loginService = ServiceFactory.get(LoginIService.class);
        }
        return loginService;
    }

    /**
     * Each login creates a new instance, so retries are counted per login attempt and never shared
     * between logins.
     */
    public class WukongLogin {

        /**
         * Counts attempts made by this instance; it is raised before each AuthService call.
         */
        int retryCount = 0;

        /**
         * Copies the four token fields from the login result into a TokenParam and starts an
         * AuthService login with them. The same result, pin and listener are captured so that a
         * retry resends identical tokens.
         */
        public void login(final LoginResultModel result, final String pin, final ApiEventListener<UserProfileExtensionObject> listener) {
            final TokenParam param = new TokenParam();
            param.accessToken = result.accessToken;
            param.refreshToken = result.refreshToken;
            param.domain = result.domain;
            param.openId = result.openId;

            retryCount++;
            UserTraceUtil.traceLogin("LwpOAuthProvider", "wk login with TokenParam");
            AuthService.getInstance().login(param, new Callback<AuthInfo>() {
                @Override
                public void onProgress(AuthInfo authInfo, int i) {
                }

                @Override
                public void onSuccess(AuthInfo authInfo) {
                    UserTraceUtil.traceLogin("LwpOAuthProvider", "wk login with TokenParam suc");
                    UserProfileExtensionObject userProfileObject = UserProfileExtensionObject
                            .fromIDLModel(result.userProfileExtensionModel);

                    // If the profile cannot be converted, uid falls back to 0 and the listener
                    // receives null.
                    long uid = userProfileObject != null ? userProfileObject.uid : 0L;
                    // The login-tip preferences are written before the listener is told, so the
                    // caller sees them once it has the profile.
                    LoginTipHelper.setLoginTipSP(uid, result);
                    listener.onDataReceived(userProfileObject);
                    // The nickname is set only after the listener has been notified, and only when
                    // the result carries a non-empty nick.
                    if (!TextUtils.isEmpty(result.nick)) {
                        AuthService.getInstance().setNickname(result.nick);
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    UserTraceUtil.traceLogin("LwpOAuthProvider", "wk login with TokenParam fail:%s %s", s, s1);
                    // There are at most two attempts. The first failure leaves retryCount at 1, so
                    // a retry is scheduled after 2000 ms; a second failure sees 2, which is not
                    // below 2, and reports. Code 101011 skips the retry entirely.
                    if (retryCount < 2 && !"101011".equals(s)) {
                        // retry after 2 seconds
                        MainLooperHandler.instance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                login(result, pin, listener);
                            }
                        }, 2000);

                    } else {
                        // The listener receives ErrorWuKong with the service's message, and the
                        // service's own code goes to reportLoginFail under action 3.
                        listener.onException(ErrorWuKong, s1);
                        reportLoginFail(3, pin, s);
                    }
                }
            });
        }
    }

    /**
     * Unlike handlePwdLoginFailure, this commits no failure statistic before notifying and uses
     * action 1.
     */
    private void handleLoginFailure(String code, String reason, final String pin, ApiEventListener<UserProfileExtensionObject> listener) {
        listener.onException(code, reason);
        reportLoginFail(1, pin, code);
    }

    /**
     * A successful call with an empty body is treated as failure and reported as ErrorNetwork with
     * a null reason.
     */
    private void handleSendVerifyCodeSuccess(String result, String tpl, ApiEventListener<String> listener) {
        if (TextUtils.isEmpty(result)) {
            UserTraceUtil.traceLogin("LwpOAuthProvider", tpl + "sendVerifyCode suc.sms is null");
            if(listener != null){
                listener.onException(ErrorNetwork, null);
            }
            return;
        }

        UserTraceUtil.traceLogin("LwpOAuthProvider", tpl + "sendVerifyCode suc.");
        if(listener != null){
            listener.onDataReceived(result);
        }
    }

    /**
     * The failure is reported under action 0 with the phone number as key, even when the listener
     * is null.
     */
    private void handleSendVerifyCodeFailure(String code, String reason, String phone, String tpl, ApiEventListener<String> listener) {
        // 获取验证码失败

        UserTraceUtil.traceLogin("LwpOAuthProvider", tpl + "sendVerifyCode fail:%s %s", code, reason);
        if(listener != null){
            listener.onException(code, reason);
        }
        reportLoginFail(0, phone, code);
    }
}
