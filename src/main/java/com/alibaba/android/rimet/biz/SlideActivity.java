/*
 * Shows welcome slides as a local HTML page inside a web view. Below the page it offers either
 * sign-up and login buttons or, for a user who is already signed in, a single continue button.
 * onCreate builds a per-version preference key, loads the page with a locale code taken from the
 * display language, and wires the buttons. Each button sets that key to true before it moves to
 * the next screen and finishes. The web view field is shared with the lifecycle callbacks, which
 * pause, resume and finally detach and destroy it; they check for null because setup may fail.
 */
package com.alibaba.android.rimet.biz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.widget.InterceptLinearLayout;
import com.alibaba.android.user.login.SignUpActivity;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.uc.webview.export.WebSettings;

import java.util.Locale;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.NavigationTracker;
import unnamed.PreferenceHelper;
import unnamed.ServiceLocator;
import unnamed.UserInfoManager;

public class SlideActivity extends BaseActivity {
    private static final String TAG = SlideActivity.class.getSimpleName();
    private WebViewWrapper webView;
    private Button registerButton;
    private Button loginButton;
    private Button continueButton;
    private UserProfileExtensionObject userProfile;
    /**
     * Preference name that each button writes as true. It carries the app's version name with no
     * separator, so a flag set under one version name is not read under another.
     */
    String prefKey;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_slide);

        afterSetContentView();

        // A non-null profile means someone is signed in; it decides which buttons are shown at the
        // end of onCreate.
        userProfile = UserInfoManager.getInstance().getCurrentUser();
        try {
            // Flags 0 asks only for basic package data, which is enough for versionName. If the
            // lookup returns null or throws NameNotFoundException, the bare prefix is used as the
            // key.
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            if(packageInfo != null) {
                prefKey = "pref_already_show_slide_" + packageInfo.versionName;
            }
            else
            {
                prefKey = "pref_already_show_slide_";
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            prefKey = "pref_already_show_slide_";
        }

        // Everything about the web view sits in one try, so a failure anywhere here is only logged
        // and the buttons below are still set up. The field may then be null or hold a view whose
        // page never loaded.
        try {
            webView = ServiceLocator.getInstance().getService(LightAppRuntimeReverseInterface.class).createWebViewWrapper(this);
            final InterceptLinearLayout webViewContainer = (InterceptLinearLayout) findViewById(R.id.webview_container);
            webViewContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Software rendering is requested only from API 11, where setLayerType exists. A
            // failure is printed and ignored so the page still loads.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final WebViewWrapper webView = this.webView;
            // The first matching language check wins, and anything unmatched falls back to "en".
            // For Taiwan Chinese the page is requested with "?locale=tw".
            String localeStr = "en";
            if(DisplayUtils.isSimplifiedChinese())
            {
                localeStr = "cn";
            }
            else if(DisplayUtils.isTaiwanChinese())
            {
                localeStr = "tw";
            }
            else if(DisplayUtils.isHongKongChinese())
            {
                localeStr = "hk";
            }
            else if(DisplayUtils.isJapanese())
            {
                localeStr = "ja";
            }
            else if(DisplayUtils.isVietnamese())
            {
                localeStr = "vi";
            }

            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("file:///android_asset/app_slides/slide_new.html?locale=").append(localeStr);

            webView.loadPage(ddStringBuilder.toString());
            // Settings may be null, so they are applied only when present. JavaScript is switched
            // on for the slide page and password saving is off. The user agent becomes "language/"
            // plus the default locale, such as "language/zh_CN".
            final WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setUserAgentString("language/" + Locale.getDefault().toString());
                settings.setSavePassword(false);
            }

        } catch (final Exception e4) {
            e4.printStackTrace();
            AppLogger2.log("setup", "Slide", e4.getMessage());
        }

        this.registerButton = (Button) this.findViewById(R.id.dd_my_slide_sign_up_button);
        this.loginButton = (Button) this.findViewById(R.id.dd_my_slide_login_button);
        this.continueButton = (Button) this.findViewById(R.id.disable_register_login_button);

        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The flag is written before navigating because the activity finishes right after.
                PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                CallbackFactory.getInstance().ctrlClicked("login_registration_click");
                DoraemonUT.uploadClickProps(view, "register_click", null, "a2o5v.11792254.1.welcome_register");
                final Intent pwdSignupIntent = new Intent((Context) SlideActivity.this, SignUpWithPwdActivity.class);
                final Intent smsSignupIntent = new Intent((Context) SlideActivity.this, SignUpActivity.class);
                // Only the first intent clears the task. The task then holds the password sign-up
                // screen with the SMS sign-up screen on top, so back from SMS sign-up returns to
                // password sign-up.
                pwdSignupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                final Intent[] intent = {
                        pwdSignupIntent, smsSignupIntent
                };
                startActivities(intent);
                finish();
            }
        });

        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                DoraemonUT.uploadClickProps(view, "login_click", null, "a2o5v.11792254.1.welcome_login");
                AccountInterface.getInstance().navToSignUpWithPwd((Context) SlideActivity.this);
                finish();
            }
        });

        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SearchInterface.getInstance();
                PreferenceHelper.putBoolean(getApplicationContext(), prefKey, true);
                startActivity(new Intent(SlideActivity.this, HomeActivity.class));
                NavigationTracker.getInstance().record(NavigationTracker.ENTRY_HOME);
                finish();
            }
        });

        // Signed-in users see only continue; everyone else sees register and login, with continue
        // hidden.
        if (this.userProfile != null) {
            this.registerButton.setVisibility(View.GONE);
            this.loginButton.setVisibility(View.GONE);
            this.continueButton.setVisibility(View.VISIBLE);
        } else {
            this.registerButton.setVisibility(View.VISIBLE);
            this.loginButton.setVisibility(View.VISIBLE);
            this.continueButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause and resumed after super.onResume. The null
        // check covers a failed setup in onCreate.
        if (this.webView != null) {
            this.webView.pauseWebView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.resumeWebView();
        }
    }

    @Override
    protected final String getSpmCode() {
        return "a2o5v.11792254.0.0";
    }

    @Override
    protected final String getPageName() {
        return "Ding_User_Welcome";
    }

    @Override
    protected void onDestroy() {
        // Detaches, clears the cache, destroys and drops the reference, in that order. Any
        // exception is printed so that super.onDestroy still runs.
        if (this.webView != null) {
            try {
                this.webView.removeFromParent();
                this.webView.clearWebCache(true);
                this.webView.destroyWebView();
                this.webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
