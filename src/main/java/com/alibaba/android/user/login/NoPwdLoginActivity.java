/*
 * Runs a one-tap login for a user whose earlier account details are known, sending a temporary
 * token from the launching intent instead of a password. onCreate fills the screen from the last
 * saved login info, or from logged-out preferences, and keeps the login button disabled until that
 * data has been posted back. A click runs the token login on a worker thread. Success sets up the
 * session and either opens the home page or hands off to finishLogin; failure shows a dialog
 * through showLoginError. The temporary token is cleared on cancel, before going home, and when
 * the user confirms most errors.
 */
package com.alibaba.android.user.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.AppContextHolder;
import unnamed.ClientInfoProvider;
import unnamed.DataCallback;
import unnamed.DeviceIdUtils;
import com.alibaba.android.user.settings.model.DeviceListObject;
import unnamed.DeviceInfoCache;
import unnamed.DeviceInfoService;
import unnamed.DeviceModelBuilder;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LastLoginInfoLoader;
import unnamed.LoginResultNavigator;
import unnamed.LoginService;
import unnamed.LoginServiceProvider;
import unnamed.LoginSessionHelper;
import unnamed.MainHandler;
import unnamed.PostLoginInitializer;
import unnamed.PostLoginRefresher;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.TraceUtils;
import unnamed.UserInfoManager;

/**
 * 无密码登录activity
 */
public class NoPwdLoginActivity extends UserBaseActivity {
    private AvatarImageView avatarView;
    private TextView usernameView;
    private TextView descView;
    private TextView cancelView;
    /**
     * Enabled only once the last login info has been shown, disabled while a request is in flight,
     * and enabled again when the request fails.
     */
    Button loginButton;

    static final String logTag = NoPwdLoginActivity.class.getSimpleName();

    /**
     * Created on the first click and reused after that, so it is null until then; dismissProgress
     * and onDestroy check for that.
     */
    DDProgressDialog progressDialog;

    /**
     * Phone number sent with the login request, taken from the last login info or, when that is
     * null, from the logged-out preference.
     */
    String mobile;

    /**
     * Read from the "tempToken" intent extra and passed to the login call unchanged, so it is null
     * when the extra is absent.
     */
    String tempToken;
    /**
     * Stays 0 when the last login info is null, because the preference fallback never sets it; a
     * click with 0 stops with the default error.
     */
    long uid;

    /**
     * Optional "kickMsg" extra; when non-empty it replaces the default description text.
     */
    private String kickMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_no_pwd_login);

        setupTitleBar();

        avatarView = (AvatarImageView) findViewById(ResourceIds4.id.avatar_iv);
        usernameView = (TextView) findViewById(ResourceIds4.id.username_tv);
        descView = (TextView) findViewById(ResourceIds4.id.no_pwd_login_desc);
        cancelView = (TextView) findViewById(ResourceIds4.id.tv_login_cancel);
        loginButton = (Button) findViewById(ResourceIds4.id.login_btn);

        // The callback stores the fields on whatever thread the loader uses, and hands all view
        // changes to the main handler.
        LastLoginInfoLoader.load(new LastLoginInfoLoader.Callback() {
            @Override
            public final void onLoaded(UserLoginInfoModel userLoginInfoModel) {
                String avatarMediaID;
                final String nick;
                if (userLoginInfoModel != null) {
                    avatarMediaID = userLoginInfoModel.avatarMediaId;
                    nick = userLoginInfoModel.name;
                    mobile = userLoginInfoModel.mobile;
                    uid = userLoginInfoModel.uid;
                } else {
                    // Only avatar, nick and phone have preference fallbacks; uid keeps its default
                    // of 0.
                    avatarMediaID = PreferenceHelper.getString(NoPwdLoginActivity.this, "pref_logout_avatar");
                    nick = PreferenceHelper.getString(NoPwdLoginActivity.this, "pref_logout_nick");
                    mobile = PreferenceHelper.getString(NoPwdLoginActivity.this, "pref_logout_phone_number");
                }

                // The runnable is posted rather than run in place, so the view changes leave the
                // callback's thread, and the enable below runs after the setEnabled(false) at the
                // end of onCreate.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        avatarView.showAvatar(nick, avatarMediaID);
                        usernameView.setText(nick);

                        loginButton.setEnabled(true);
                    }
                });
            }
        });

        tempToken = getIntent().getStringExtra("tempToken");
        kickMessage = getIntent().getStringExtra("kickMsg");

        // An empty or missing kick message falls back to the standard no-password description.
        if (!TextUtils.isEmpty(kickMessage)) {
            descView.setText(kickMessage);
        } else {
            descView.setText(ResourceIds4.string.dt_no_pwd_login_description);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked first so that no statistics, dialog or request are started while
                // offline.
                if (!DisplayUtils.isNetworkConnected((Context) NoPwdLoginActivity.this)) {
                    showNetworkUnavailableTip();
                    return;
                }
                // Each click starts the offline "login_no_pwd" duration and its "totalTime"; the
                // "login_with_tempToken" sub-duration started below ends on success.
                final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                statistics.startOffLineDurationStatistics("login_no_pwd");
                statistics.startDurationStatistics("DD", "login_no_pwd", "totalTime");
                // Not cancelable, so the user can't dismiss it while the request runs.
                if (progressDialog == null) {
                    progressDialog = new DDProgressDialog(NoPwdLoginActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(ResourceIds4.string.loading));
                }

                progressDialog.show();

                // Disabled to stop a second request while one is pending.
                if (loginButton != null) {
                    loginButton.setEnabled(false);
                }

                TraceUtils.trackEvent(NoPwdLoginActivity.this, "login_temp_token_click");
                TraceUtils.log(logTag, "loginWithTempToken begin", new Object[0]);
                statistics.startOffLineSubDurationStatistics("login_no_pwd", "login_with_tempToken");
                // With uid 0, showLoginError("", "") shows the server_down text, since the message
                // is empty. The code "" is neither "408" nor "404", so pressing OK clears the
                // token and closes the screen.
                if (uid == 0) {
                    dismissProgress();
                    showLoginError("", ""); // 显示默认异常
                    return;
                }

                // add android device info in login request extension
                final PersonalDeviceModel deviceModel =
                        new DeviceModelBuilder(null, Build.MODEL, Build.VERSION.RELEASE, DeviceIdUtils.getDeviceId(getApplicationContext())).build();

                final LoginService loginService = LoginServiceProvider.getLoginService();
                // With no login service the progress is hidden and the click ends without a
                // message.
                if (loginService == null) {
                    dismissProgress();
                    return;
                }

                // The network call runs on its own worker thread; its result arrives through a
                // callback wrapped by the event butler for this activity.
                DisplayUtils.newThreadOfType("TempTokenLogin", 1).start(new Runnable() {
                    @Override
                    public void run() {
                        loginService.loginWithTempToken(
                                deviceModel, mobile,
                                tempToken,
                                ClientInfoProvider.getClientInfo(), uid, "",
                                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                                        new DataCallback() {
                                            @Override
                                            public void onDataReceived(Object o) {
                                                // A null object means the account is not registered
                                                // and takes the else branch below.
                                                final UserProfileExtensionObject object = (UserProfileExtensionObject) o;
                                                dismissProgress();
                                                TraceUtils.trackEvent(NoPwdLoginActivity.this, "login_temp_token_success");
                                                final Statistics statistics =
                                                        (Statistics) Doraemon.getArtifact("STATISTICS");
                                                statistics
                                                        .endOffLineSubDurationStatistics("login_no_pwd", "login_with_tempToken");

                                                if (object != null) {
                                                    // registered user

                                                    UserInfoManager.getInstance().currentUid = object.uid;

                                                    // 先更新所有的QuotaCenter
                                                    AppContextHolder.getInstance().getAppService().updateQuotaCenter(object.uid);

                                                    // The profile is stored after the quota centres have
                                                    // been updated for the new uid.
                                                    UserInfoManager.getInstance().updateProfile(object);

                                                    statistics
                                                            .startOffLineSubDurationStatistics(
                                                                    "login_no_pwd",
                                                                    "init_searcher");
                                                    SearchInterface.getInstance(); // 初始化搜索
                                                    statistics
                                                            .endOffLineSubDurationStatistics("login_no_pwd", "init_searcher");

                                                    // The session is marked as logged in before the app
                                                    // service is told of success and before the user id
                                                    // is persisted.
                                                    LoginSessionHelper.getInstance().onLogin(AppContextHolder.getInstance().getApplication());

                                                    AppContextHolder.getInstance().getAppService().loginSuccess();

                                                    // add AFTER login success
                                                    PreferenceHelper
                                                            .putLong(getApplicationContext(), "pref_user_id", object.uid);

                                                    // 获取设备信息并缓存
                                                    DeviceInfoService.getInstance().getDeviceInfo(((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                                            .newCallback(new DataCallback() {

                                                                // A failed device info fetch is only logged; the
                                                                // login goes on.
                                                                @Override
                                                                public void onException(String code, String reason) {
                                                                    TraceUtils.log(logTag, "NoPwdLogin getDeviceInfo failed. code=" + code, new Object[0]);
                                                                }

                                                                @Override
                                                                public void onProgress(Object o, int i) {
                                                                }

                                                                @Override
                                                                public void onDataReceived(Object o) {
                                                                    final DeviceListObject deviceInfo = (DeviceListObject) o;
                                                                    // A null list is ignored; a non-null one is saved to
                                                                    // the cache on a separate thread.
                                                                    if (deviceInfo != null) {
                                                                        DisplayUtils.newThread(logTag).start(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                DeviceInfoCache.getInstance().save(deviceInfo);
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }, DataCallback.class, NoPwdLoginActivity.this));

                                                    // 在后台线程刷新用户数据
                                                    DisplayUtils.newThreadOfType(NoPwdLoginActivity.this.getClass().getName(), 1).start(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Runs on a worker thread in this order: user data
                                                            // refresh, mail profile update, post-login
                                                            // initialisation, then the general refresh.
                                                            UserInfoManager.getInstance().refreshUserData(object, object.uid);
                                                            MailInterface.getInstance().updateProfileExtension(object);
                                                            PostLoginInitializer.getInstance().initialize();
                                                            PostLoginRefresher.getInstance().refresh();
                                                        }
                                                    });

                                                    // The choice between the home page and finishLogin
                                                    // is made on the main handler.
                                                    MainHandler.getInstance().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Complete data goes straight to home; incomplete
                                                            // data goes to finishLogin so the missing details
                                                            // can be handled there.
                                                            if (object.isDataComplete) {
                                                                // Only the first organisation is checked; if it is
                                                                // authorised, the first conversations are fetched
                                                                // ahead of time with arguments null, 0, 3.
                                                                if (object.orgEmployees != null && object.orgEmployees.size() > 0) {
                                                                    OrgEmployeeExtensionObject org = object.orgEmployees.get(0);
                                                                    if (org.isOrgAuth) {
                                                                        // 拉取数据
                                                                        IMEngine.getIMService(ConversationService.class).listConversations(null, 0, 3);
                                                                        TraceUtils.log(logTag, "NoPwdLogin suc. org auth", new Object[0]);
                                                                    }
                                                                }

                                                                // Starts the "to_home_activity" sub-duration before
                                                                // the token is cleared and navigation begins.
                                                                statistics.startOffLineSubDurationStatistics("login_no_pwd", "to_home_activity");
                                                                // tempToken 用完即废
                                                                WKManager.clearTempToken();
                                                                // The app is marked as in front before the home
                                                                // navigation is requested.
                                                                AppContextHolder.getInstance().getAppService().setAppFront();
                                                                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                                                                        .from(NoPwdLoginActivity.this)
                                                                        .to("https://qr.app.example/app/home.html", new Navigator.Callback<String>() {

                                                                            @Override
                                                                            public void onDataReceived() {
                                                                            }

                                                                            // On navigation failure the screen is finished from
                                                                            // this callback as well; the finish after the
                                                                            // navigate call runs anyway.
                                                                            @Override
                                                                            public void onException(String errorCode, String errorMsg) {
                                                                                NoPwdLoginActivity.this.finish();
                                                                            }
                                                                        });
                                                                // Finished right after the navigation request,
                                                                // without waiting for its callback.
                                                                NoPwdLoginActivity.this.finish();
                                                                TraceUtils.log(logTag, "NoPwdLogin suc. person complete", new Object[0]);
                                                            } else {
                                                                // This branch never reaches home, so the offline
                                                                // duration is removed and the total time is ended
                                                                // here.
                                                                statistics.removeOffLineDurationStatistics("login_no_pwd");
                                                                statistics.endDurationStatistics("DD", "login_no_pwd", "totalTime");
                                                                if (object.orgEmployees != null && object.orgEmployees.size() > 0) {
                                                                    OrgEmployeeExtensionObject org = object.orgEmployees.get(0);
                                                                    // A null first organisation gives an empty org name;
                                                                    // the else branch passes null when there are no
                                                                    // organisations.
                                                                    finishLogin(true, org != null ? org.orgName : "", object.isDataComplete);
                                                                    TraceUtils.log(logTag, "NoPwdLogin suc. person not complete, has org", new Object[0]);
                                                                } else {
                                                                    finishLogin(true, null, object.isDataComplete);
                                                                    TraceUtils.log(logTag, "NoPwdLogin suc. person not complete", new Object[0]);
                                                                }
                                                            }
                                                        }
                                                    });
                                                } else { // not registered user
                                                    // Progress was already dismissed at the top of this
                                                    // callback; finishLogin dismisses again and routes
                                                    // an unregistered user.
                                                    finishLogin(false, null, false);
                                                    TraceUtils.log(logTag, "NoPwdLogin suc. not register", new Object[0]);
                                                }

                                                // Runs for registered and unregistered results
                                                // alike, after the branch above.
                                                IMInterface.getInstance().onLoginSuccess();
                                            }

                                            @Override
                                            public void onProgress(Object o, int i) {
                                            }

                                            @Override
                                            public void onException(String errorCode, String errorMsg) {
                                                // Re-enables the button so a retry is possible when
                                                // the error dialog leaves the screen open.
                                                TraceUtils.trackEventWithFormat(NoPwdLoginActivity.this, "login_temp_token_fail", "errorCode=%s", errorCode);
                                                if (loginButton != null) {
                                                    loginButton.setEnabled(true);
                                                }
                                                dismissProgress();

                                                // Known codes map to local messages. For 14001 the
                                                // server message wins when it is non-empty. Any
                                                // other code shows the server message, and
                                                // showLoginError turns an empty one into
                                                // server_down, so code "99999" with message "" shows
                                                // server_down.
                                                if ("12304".equals(errorCode)) { // 网络异常
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.network_error));
                                                } else if ("12303".equals(errorCode)) { // 服务不可用
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.server_down));
                                                } else if ("123002".equals(errorCode)) { // 用户名/密码错误
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.login_error_wrong_phoneorpwd));
                                                } else if ("12305".equals(errorCode)) { // 登陆失败，请稍后再试
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.login_error_try_again));
                                                } else if ("12306".equals(errorCode)) {
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.failed_ssl_error));
                                                } else if ("14001".equals(errorCode)) {
                                                    showLoginError(errorCode, TextUtils.isEmpty(errorMsg) ? getResources().getString(ResourceIds4.string.login_device_security_tip) : errorMsg);
                                                } else if ("11044".equals(errorCode)) { // 通讯录授权完整性校验之后需要验证
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.login_verify_contact_need_verify));
                                                } else if ("11066".equals(errorCode)) { // face id
                                                    showLoginError(errorCode, getResources().getString(ResourceIds4.string.dt_login_verify_faceid));
                                                } else {
                                                    showLoginError(errorCode, errorMsg);
                                                }
                                            }
                                        }, DataCallback.class, NoPwdLoginActivity.this)
                        );
                    }
                });
            }
        });

        // Disabled here and enabled again by the runnable posted from the last login info
        // callback.
        loginButton.setEnabled(false);

        // Cancel clears the token before finishing, so it can't be used again.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tempToken 用完即废
                WKManager.clearTempToken();
                TraceUtils.trackEvent(NoPwdLoginActivity.this, "login_temp_token_cancel");
                finish();
            }
        });
    }

    /**
     * Hides the progress, hands the result to the navigator with whether the account is
     * registered, the org name (null or empty when there is none) and the completeness flag, then
     * closes this screen.
     */
    void finishLogin(boolean isRegistered, String orgName, boolean isPersonInfoComplete) {
        dismissProgress();
        LoginResultNavigator.navigate(this, isRegistered, orgName, isPersonInfoComplete);
        finish();
    }

    /**
     * 忽略返回按钮
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Guards both a dialog that was never created and one already hidden, because success and
     * failure paths may call this more than once.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 登录错误处理
     */
    private void showLoginError(final String code, String msg) {

        // The dialog has one OK button; what it does depends on the error code.
        final DialogHelper.Builder builder = new DialogHelper.Builder(this);

        builder.setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For "408" and "404" only the dialog closes, leaving the screen open for another
                // try; any other code, including "", clears the token and finishes.
                if (!"408".equals(code) && !"404".equals(code)) {
                    // tempToken 用完即废
                    WKManager.clearTempToken();
                    finish();
                }
                builder.dismiss();
            }
        });

        // Not cancelable, so OK is the only way to close it.
        builder.setCancelable(false);
        // An empty or null message is replaced with the server_down text.
        builder.setMessage(TextUtils.isEmpty(msg) ? getResources().getString(ResourceIds4.string.server_down) : msg).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
