/*
 * Handles a third-party app's request to authorize a login through this host app. The caller's
 * intent extras are validated first; if the user is not signed in, the host's own launcher screen
 * is opened, and otherwise an AuthHandler shows the consent view and reports back. Every outcome
 * ends in sendAuthResult, which starts the caller's TOCEntryActivity with a result code, either an
 * auth code or a message, and the echoed state, then finishes. While login is pending, app-wide
 * lifecycle callbacks count the host's other visible activities, and a broadcast receiver
 * refreshes mIsLogin on login and logout broadcasts. The started and restarted flags let
 * setupAuthFlow run once, either from onCreate or from onRestart after the user comes back signed
 * in.
 */
package com.alibaba.lightapp.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.lightapp.config.LoginAuthConfig;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.pullview.AntLoadingViewExt;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.idl.model.AuthStruct;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.List;

/**
 * 第三方应用唤起工作台进行授权
 *
 */
public class LoginAuthActivity extends BaseUIActivity {
    private static final String TAG = "light.auth.LoginAuth";
    private ViewGroup contentContainer;
    private String sdkVersion;
    private String appKey;
    private String appPackageName;
    private List<String> scopes;
    private String state;
    private String appSignature;
    private View progressView;
    private AntLoadingViewExt loadingView;
    private View netErrorView;
    /**
     * Set true by addLoginTag and false by removeLoginTag; while it is true and the user is logged
     * in, each newly created activity other than this class has its task moved to the back.
     */
    public boolean isXuXiMoveTaskToBack;
    /**
     * Counts host activities other than this one that are started but not yet stopped, and only
     * while not logged in; addLoginTag and removeLoginTag reset it to 0.
     */
    private int activeActivityCount;
    /**
     * Cached login state, written only by isLogin(); the lifecycle callbacks, finish and onStop
     * read it.
     */
    public boolean mIsLogin;
    private BroadcastReceiver loginReceiver;
    /**
     * Set by setupAuthFlow so that onRestart does not build the view and start AuthHandler a
     * second time.
     */
    private boolean started;
    /**
     * True from onRestart until the next onStop, that is, while this activity is back in view.
     */
    private boolean restarted;
    /**
     * Registered on the Application in addLoginTag, so it sees every activity in the process, not
     * just this one.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (isActivityFinishing()) {
                return;
            }

            // Once logged in, a CommonWebViewActivity created while this activity is back in view
            // is left alone; any other activity except this class has its task sent back while the
            // login tag is set.
            if (mIsLogin) {

                if (restarted && activity instanceof CommonWebViewActivity) {
                    return;
                }

                if (isXuXiMoveTaskToBack && !(activity instanceof LoginAuthActivity)) {
                    moveActivityToBack(activity);
                }
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (isActivityFinishing()) {
                return;
            }
            // Counting happens only before login, so the count tracks the host screens the user
            // moves through while signing in.
            if (!mIsLogin && !(activity instanceof LoginAuthActivity)) {
                activeActivityCount++;
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (isActivityFinishing()) {
                return;
            }
            if (!mIsLogin && !(activity instanceof LoginAuthActivity)) {
                activeActivityCount--;

                // For example, one activity started and then stopped brings the count from 1 to 0,
                // meaning the user has left every other host screen, so the callbacks and the
                // receiver are dropped.
                if (activeActivityCount <= 0) {
                    removeLoginTag();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    /**
     * Receives AuthHandler's outcomes; each path hides the loading overlay, and the failure and
     * success paths end the activity through sendAuthResult.
     */
    private IAuthListener authListener = new IAuthListener() {
        @Override
        public void onAuthShowView(AuthViewHolder authViewHolder) {
            if (isActivityFinishing()) {
                return;
            }
            hideLoading();

            // With no view to show, the caller gets an undefined-error result and this activity
            // finishes.
            if (authViewHolder == null) {
                LightLogUtil.e(TAG, "onAuthShowView  authViewHolder == null", null);
                sendAuthResult(MiniAppErrorCode.ERR_UNDEFINED.code(), MiniAppErrorCode.ERR_UNDEFINED.description());
                return;
            }
            LightLogUtil.d(TAG, "onAuthShowView  ");
            authViewHolder.addAuthViewToContainer(contentContainer);
        }

        @Override
        public void onAuthSuccess(String s) {
            if (isActivityFinishing()) {
                return;
            }
            hideLoading();
            LoginAuthTracker.onTrackerState("user_tripartite_authlogin_state", "1");
            // Because the code is ERR_OK, sendAuthResult puts the string under the auth-code extra
            // rather than the message extra.
            sendAuthResult(MiniAppErrorCode.ERR_OK.code(), s);
        }

        @Override
        public void onAuthError(int i, String s) {
            if (isActivityFinishing()) {
                return;
            }

            hideLoading();
            sendAuthResult(i, s);
        }
    };

    /**
     * AuthHandler calls this on the user's choice; it returns true on the early exits (finishing,
     * offline) and false after the click has been tracked.
     */
    private AuthHandler.SelectListener selectListener = new AuthHandler.SelectListener() {
        @Override
        public boolean onAccept() {
            if (isActivityFinishing()) {
                return true;
            }
            // When offline, the content is hidden and the error view is shown instead of the
            // loading overlay.
            if (isNetworkUnavailable()) {
                showNetworkError();
                return true;
            }
            showLoading();

            LoginAuthTracker.onTrackerClick("user_tripartite_authlogin_mdl", "user_confirm_authlogin_btn");
            return false;
        }

        @Override
        public boolean onReject() {
            if (isActivityFinishing()) {
                return true;
            }
            LoginAuthTracker.onTrackerClick("user_tripartite_authlogin_mdl", "user_refuse_authlogin_btn");
            return false;
        }
    };

    private boolean isNetworkUnavailable() {
        return !NetworkUtil.isNetworkConnected();
    }

    private void showNetworkError() {
        hideLoading();
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception from startActivity, such as a target component that cannot be resolved, is
     * logged, and this activity then finishes.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            LightLogUtil.e(TAG, "startActivity fail  ", e);
            finish();
        }
    }

    /**
     * A caller SDK below the configured minimum gets ERR_SDK_VERSION_TOO_LOW instead of the
     * consent view.
     */
    private void setupAuthFlow() {
        started = true;
        initView();

        if (checkSdkVersion()) {
            startAuthHandler();
        } else {
            sendAuthResult(MiniAppErrorCode.ERR_SDK_VERSION_TOO_LOW.code(),
                MiniAppErrorCode.ERR_SDK_VERSION_TOO_LOW.description());
        }
    }

    private void launchLoginFlow() {
        // The tag is added before launching, so the callbacks are already registered when the
        // launched activity starts and is counted.
        addLoginTag();
        launchApk();
        overridePendingTransition(0, 0);
    }

    /**
     * Returning early leaves the view fields null, which is why showLoading, hideLoading and
     * showNetworkError all check for null.
     */
    private void initView() {
        if (isActivityFinishing()) {
            return;
        }

        // --获取窗口
        Window dialogWindow = getWindow();
        // --白色背景
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.common_default_white_color);
        }

        setContentView(R.layout.activity_login_auth);
        setImmersiveStatusBarBackgroundColor(0xFFFFFFFF);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.st_openauth_login_title));
        }

        progressView = findViewById(R.id.fl_progress);
        loadingView = (AntLoadingViewExt)findViewById(R.id.pull_refresh_progress);
        netErrorView = findViewById(R.id.ll_net_error);
        contentContainer = (ViewGroup)findViewById(R.id.content);
        // Consuming every touch lets the progress overlay block taps on the auth view beneath it
        // while the overlay is visible.
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * The receiver is registered on the Application context; both actions only refresh mIsLogin
     * through isLogin(), so the lifecycle callbacks see the new state.
     */
    private void registerLoginReceiver() {
        // IntentFilter用于接收特定action的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.user.login");
        intentFilter.addAction("com.workapp.user.logout");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isActivityFinishing()) {
                    return;
                }

                if (intent == null) {
                    return;
                }

                if ("com.workapp.user.login".equals(intent.getAction())) {
                    isLogin();
                } else if ("com.workapp.user.logout".equals(intent.getAction())){
                    isLogin();
                }
            }
        };
        if (getApplication() != null) {
            getApplication().registerReceiver(loginReceiver, intentFilter);
        }
    }

    private void addLoginTag() {

        LightLogUtil.d(TAG, "addToLoginTag   ");
        activeActivityCount = 0;
        isXuXiMoveTaskToBack = true;

        // The flags are set in any case, but the callbacks and receiver are registered only when
        // an Application is available.
        if (getApplication() != null) {
            getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            registerLoginReceiver();
        }
    }

    private boolean isActivityFinishing() {
        // Listeners, receivers and callbacks can fire after finish() or destruction, so each entry
        // point checks this before touching views or sending a result.
        boolean finishing = isFinishing() || isDestroyed();
        if (finishing) {
            LightLogUtil.d(TAG, getClass().getSimpleName() + "  isFinishing ");
            return true;
        }
        return false;
    }

    private int parseIntentParams() {
        Intent intent = getIntent();
        appKey = intent.getStringExtra("tocapi_basereq_appkey");
        appPackageName = intent.getStringExtra("tocapi_message_appPackageName");
        scopes = intent.getStringArrayListExtra("tocapi_sendauth_req_scopes");
        state = intent.getStringExtra("tocapi_sendauth_req_state");
        sdkVersion = getIntent().getStringExtra("tocapi_message_sdkVersion_name");
        appSignature = getIntent().getStringExtra("tocapi_message_appPackageSignature");

        LightLogUtil.d(TAG, "mAppkey =" + appKey + "  mAppPackageName=" + appPackageName + "  mState=" + state
            + "   mSdkVersion = " + sdkVersion + "   mAppSignature = " + appSignature);

        if (scopes != null) {
            LightLogUtil.d(TAG, "  mScopes=" + scopes.toString());
        }

        // The package is checked first because sendAuthResult builds its target component from
        // appPackageName; without it no result can be delivered, so onCreate only shows a toast
        // and finishes.
        if (TextUtils.isEmpty(appPackageName)) {
            return  CHECKPARAMS_PACKAGE_FAIL;
        }

        // An empty scopes list counts as missing; these cases are reported back to the caller as
        // an invalid parameter.
        if (TextUtils.isEmpty(appKey) || scopes == null || scopes.size() == 0 || TextUtils.isEmpty(sdkVersion)
            || TextUtils.isEmpty(appSignature)) {
            return   CHECKPARAMS_SENDAUTHRESULT;
        }

        return CHECKPARAMS_SUCCESS;
    }

    /**
     * Allows the flow when the remote config is empty, cannot be parsed, or has no minimum
     * version, so only an explicit minimum can block a caller.
     */
    private boolean checkSdkVersion() {

        String   config = AguaEntry.getInstance().getValue("user_tripartite_authlogin_config", "");

        LightLogUtil.d(TAG, "checkSdkVersion configStr = " + config);

        if (TextUtils.isEmpty(config)) {
            return true;
        }

        LoginAuthConfig loginAuthConfig = null;
        try {
            loginAuthConfig = GsonUtil.parse(config, LoginAuthConfig.class);
        } catch (Exception e) {
            LightLogUtil.e(TAG, " Gson  LoginAuthConfig fail=", e);
        }

        if (loginAuthConfig == null || TextUtils.isEmpty(loginAuthConfig.supportAuthMinSDKVersion)) {
            return true;
        }

        // This passes when compareVersion returns 0 or more; for example, sdkVersion "1.2.0"
        // against a minimum of "1.3.0" is rejected if the comparison yields -1.
        if (VersionUtil.compareVersion(sdkVersion, loginAuthConfig.supportAuthMinSDKVersion) > -1) {
            return true;
        }
        return false;
    }

    /**
     * May run several times (from onStop, from onActivityStopped and from onDestroy via clear);
     * unregisterLoginReceiver's null check keeps repeat calls from unregistering twice.
     */
    private void removeLoginTag() {
        LightLogUtil.d(TAG, "clearToLoginTag   ");

        if (getApplication() != null) {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            unregisterLoginReceiver();
        }
        activeActivityCount = 0;
        isXuXiMoveTaskToBack = false;
    }

    private void hideLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.finishLoading();
        }
    }

    private void moveActivityToBack(Activity activity) {
        if (activity == null) {
            return;
        }

        // Passing true moves the whole task that contains the activity to the back, whether or not
        // that activity is the task's root.
        activity.moveTaskToBack(true);
    }

    private void unregisterLoginReceiver() {
        try {
            if (getApplication() != null && loginReceiver != null) {
                getApplication().unregisterReceiver(loginReceiver);
                // Nulling the reference makes later calls skip the unregister; any exception from
                // unregistering is only logged.
                loginReceiver = null;
            }
        } catch (Exception e) {
            LightLogUtil.e(TAG, "removeRegisterReceiver fail ", e);
        }
    }

    private void startAuthHandler() {
        if (isNetworkUnavailable()) {
            showNetworkError();
            return;
        }
        showLoading();

        // The caller's signature and package become the certificate and identity that AuthHandler
        // checks, together with appKey and the requested scopes.
        AuthStruct authStruct = new AuthStruct();
        authStruct.appCert = appSignature;
        authStruct.appIdentify = appPackageName;

        AuthHandler authHandler = new AuthHandler(LoginAuthActivity.this, appKey, scopes, authStruct);
        authHandler.setAuthSource(AuthSource.NATIVE_APP);
        authHandler.setOnAuthListener(authListener);
        authHandler.setSelectListener(selectListener);
        authHandler.auth();
    }

    private void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            // The animation is re-initialized before each start, since hideLoading finishes it
            // every time the overlay hides.
            loadingView.initAnimation();
            loadingView.startLoading();
        }
    }

    public void clear() {
        LightLogUtil.d(TAG, "clear  ");
        // Called from onDestroy, so the Application-level callbacks and receiver do not keep
        // referring to this destroyed activity.
        removeLoginTag();

        hideLoading();
    }

    @Override
    public void finish() {
        super.finish();
        // The default close animation is dropped only when not logged in, matching the zero-length
        // transition used in launchLoginFlow.
        if (!mIsLogin) {
            // 未登录时结束，取消掉默认的过渡动画
            overridePendingTransition(0, 0);
        }
    }

    public Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        PackageManager packageManager = getPackageManager();
        // The class name comes from the launch intent of the context's own package; packageName
        // only supplies the package part of the component.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        String className = launchIntent.getComponent().getClassName();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // launchApk passes this app's own package, so the intent reopens the host's launcher
        // activity as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = new ComponentName(packageName, className);
        intent.setComponent(componentName);
        return intent;
    }

    public boolean isLogin() {
        // Reads the live login state and caches it in mIsLogin for the callbacks and lifecycle
        // methods.
        mIsLogin = DingtalkBase.getInstance().getBaseDDContext().isLogin();
        LightLogUtil.d(TAG, "mIsLogin = " + mIsLogin);
        return mIsLogin;
    }

    public void launchApk() {
        Intent intent = getAppOpenIntentByPackageName(this, getPackageName());
        startActivitySafely(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginAuthTracker.onTrackerBizPage(this, "user_tripartite_authlogin_page");
        int paramsResult = parseIntentParams();
        if (CHECKPARAMS_PACKAGE_FAIL == paramsResult) {
            String toastText = "第三方申请授权的包名为空";
            LightLogUtil.e(TAG, toastText, null);
            ToastUtils.show(this, toastText);
            finish();
            return;
        }
        if (CHECKPARAMS_SENDAUTHRESULT == paramsResult) {
            sendAuthResult(MiniAppErrorCode.ERR_INVALID_PARAM.code(), MiniAppErrorCode.ERR_INVALID_PARAM.description());
            return;
        }

        // On the login path the view is not built and started stays false, so onRestart can set up
        // the flow once the user returns.
        if (!isLogin()) {
            launchLoginFlow();
        } else {
            setupAuthFlow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends a cancel result, which also finishes the activity; false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendAuthResult(MiniAppErrorCode.ERR_CANCEL.code(), MiniAppErrorCode.ERR_CANCEL.description());
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            sendAuthResult(MiniAppErrorCode.ERR_CANCEL.code(), MiniAppErrorCode.ERR_CANCEL.description());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is set before the login check, so while this activity stays in view, a
        // CommonWebViewActivity opened later is not pushed back.
        restarted = true;

        // The user came back from the host screens without signing in, which is treated as a
        // cancel.
        if (!isLogin()) {
            sendAuthResult(MiniAppErrorCode.ERR_CANCEL.code(), MiniAppErrorCode.ERR_CANCEL.description());
            return;
        }

        // started is false only when onCreate took the login path; now that the user is logged in,
        // the consent flow is built here.
        if (!started) {
            setupAuthFlow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        restarted = false;
        // Once logged in, leaving this activity removes the tag, so the callbacks stop moving
        // other tasks back.
        if (mIsLogin) {
            removeLoginTag();
        }
    }

    public void sendAuthResult(int code, String data) {
        // Because the method ends with finish(), this guard also means a result is sent at most
        // once.
        if (isActivityFinishing()) {
            return;
        }
        /* --取消时上报关闭按钮点击 */
        if(MiniAppErrorCode.ERR_CANCEL.code() == code){
            LoginAuthTracker.onTrackerClick("user_tripartite_authlogin_mdl", "user_cancel_authlogin_btn");
        }

        LightLogUtil.d(TAG, "sendAuthResult  code = " + code + " data = " + data);

        Intent intent = new Intent();
        // The target is the caller's package plus a fixed suffix; for example, package
        // "com.example.app" gives "com.example.app.tocapi.TOCEntryActivity".
        ComponentName cp = new ComponentName(appPackageName, appPackageName + ".tocapi.TOCEntryActivity");
        intent.setComponent(cp);

        intent.putExtra("tocapi_baseresp_code", code);

        // data is the auth code for ERR_OK and the error or cancel description for every other
        // code.
        if(MiniAppErrorCode.ERR_OK.code() == code){
            intent.putExtra("tocapi_sendauth_resp_authCode", data);
        }else {
            intent.putExtra("tocapi_baseresp_message", data);
        }
        // The state from the request is echoed back unchanged so the caller can match the response
        // to its request.
        intent.putExtra("tocapi_sendauth_resp_state", state);
        startActivitySafely(intent);

        finish();
    }

    /**
     * Return values of parseIntentParams that onCreate branches on.
     */
    public static final int CHECKPARAMS_SUCCESS = 1;
    public static final int   CHECKPARAMS_PACKAGE_FAIL = 2;
    public static final int   CHECKPARAMS_SENDAUTHRESULT = 3;

}
