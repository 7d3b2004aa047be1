/*
 * Opens a web page that needs no login inside a light-app runtime view, taking the URL, the
 * action-bar title and three behaviour flags from the launching intent. onCreate creates the
 * runtime entry, attaches its view and installs a client. The client's page start and finish
 * callbacks drive a swipe-refresh spinner that serves only as a loading indicator, and can replace
 * the title with the page's own. Pause, resume and destroy are forwarded to the runtime entry. The
 * prohibit-exit flag hides the toolbar's navigation icon and makes back presses do nothing.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;

public class NoLoginWebViewActivity extends UserBaseActivity {
    private static transient IpChange $ipChange;
    public static final String InTENT_KEY_USE_WEB_TITLE = "key_use_web_title";
    public static final String KEY_PROHIBIT_EXIT = "key_prohibit_exit";
    public static final String KEY_SHOW_PRIVACY = "key_show_privacy";
    public static final String TAG = "NoLoginWebViewActivity";
    /**
     * Created in onCreate and cleared in onDestroy after handleDestroy, so the lifecycle forwards
     * check it for null.
     */
    private IRuntimeEntry runtimeEntry;
    private SwipeRefreshLayout refreshLayout = null;
    private boolean prohibitExit;
    private boolean showPrivacy;
    private boolean useWebTitle = false;

    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42132")) {
            return (String) ipChange.ipc$dispatch("42132", new Object[]{this});
        }
        new StringBuilder("getPageName ").append(this.showPrivacy);
        // The privacy page name is reported only when the intent set KEY_SHOW_PRIVACY; otherwise
        // the page name is empty.
        if (this.showPrivacy) {
            return "register_privacy_page";
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42145")) {
            ipChange.ipc$dispatch("42145", new Object[]{this});
        } else if (!this.prohibitExit) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42158")) {
            ipChange.ipc$dispatch("42158", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_no_login_webview);
        Intent intent = getIntent();
        // A missing intent closes the screen before any runtime is created.
        if (intent == null) {
            finish();
            return;
        }
        String stringExtra = intent.getStringExtra("url");
        String stringExtra2 = intent.getStringExtra("title");
        this.mActionBar.setTitle(stringExtra2);
        this.prohibitExit = intent.getBooleanExtra(KEY_PROHIBIT_EXIT, false);
        this.showPrivacy = intent.getBooleanExtra(KEY_SHOW_PRIVACY, false);
        this.useWebTitle = intent.getBooleanExtra(InTENT_KEY_USE_WEB_TITLE, false);
        // Goes with onBackPressed ignoring back presses, so the toolbar shows no navigation arrow
        // either.
        if (this.prohibitExit && this.mToolbar != null) {
            this.mToolbar.setNavigationIcon(null);
            this.mToolbar.setNavigationContentDescription(null);
        }
        // The entry is created and attached even when the URL is empty. That case finishes only
        // after the client is set, further down.
        this.runtimeEntry = InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).createRuntimeEntry(this, stringExtra);
        ((LinearLayout) findViewById(R.id.wv_privacy)).addView(this.runtimeEntry.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.progress_indicator_privacy);
        // The pull gesture is disabled; setRefreshing from the page callbacks is what shows and
        // hides the spinner.
        this.refreshLayout.setEnabled(false);
        this.refreshLayout.setColorScheme(new int[]{R.color.common_default_red_color_load, R.color.common_default_red_color, R.color.common_default_red_color_load, R.color.common_default_red_color});
        this.runtimeEntry.setClient(new IRuntimeEntry.EntryClient() {
            private static transient IpChange $ipChange;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42096")) {
                    return ((Boolean) ipChange.ipc$dispatch("42096", new Object[]{this, webView, str})).booleanValue();
                }
                // This client intercepts no URL, returning false for every link.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42085")) {
                    ipChange.ipc$dispatch("42085", new Object[]{this, webView, str, bitmap});
                    return;
                }
                NoLoginWebViewActivity.this.refreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42072")) {
                    ipChange.ipc$dispatch("42072", new Object[]{this, webView, str});
                    return;
                }
                if (NoLoginWebViewActivity.this.useWebTitle && NoLoginWebViewActivity.this.mActionBar != null && webView != null) {
                    String title = webView.getTitle();
                    if (TextUtils.isEmpty(title) || title.contains("http")) {
                        NoLoginWebViewActivity.this.mActionBar.setTitle("");
                    } else {
                        NoLoginWebViewActivity.this.mActionBar.setTitle(title);
                    }
                }
                // The spinner stops whether or not the title was updated.
                NoLoginWebViewActivity.this.refreshLayout.setRefreshing(false);
            }
        });
        // An empty or missing URL closes the screen instead of leaving an unloaded view.
        if (!TextUtils.isEmpty(stringExtra)) {
            this.runtimeEntry.loadUrl(stringExtra);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42165")) {
            ipChange.ipc$dispatch("42165", new Object[]{this});
            return;
        }
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleDestroy();
            this.runtimeEntry = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42180")) {
            ipChange.ipc$dispatch("42180", new Object[]{this});
            return;
        }
        // Pause reaches the runtime before the base activity pauses, and resume reaches it after
        // the base activity resumes.
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handlePause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42187")) {
            ipChange.ipc$dispatch("42187", new Object[]{this});
            return;
        }
        super.onResume();
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleResume();
        }
    }
}
