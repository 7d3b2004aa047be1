/*
 * Shows a guide page, taken from the url intent extra, inside a light-app runtime entry. The page
 * closes on the close icon, on a tap on the rl_user_guide_task layout, or on a local close
 * broadcast, which may also carry a URL to open. onCreate reads the URL first and only then builds
 * the views, loads the page and registers the receiver, so a missing URL finishes the screen
 * before any of that is created. The runtime entry is the shared state: the lifecycle methods
 * forward create, pause, resume and destroy to it, back walks its history before leaving, and its
 * page callbacks drive the refresh spinner.
 */
package com.alibaba.android.user.contact.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.ViewUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;

public class UserGuideTaskActivity extends UserBaseActivity {
    private static transient IpChange $ipChange;
    private String url;
    /**
     * Used only as a loading spinner; pulling is disabled in loadRuntimeEntry.
     */
    private SwipeRefreshLayout refreshLayout = null;
    private ImageView closeButton;
    /**
     * Null until loadRuntimeEntry creates it, and set back to null once handleDestroy succeeds;
     * every use checks for null.
     */
    private IRuntimeEntry runtimeEntry;
    /**
     * Registered with LocalBroadcastManager only when the URL extra was present.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AndroidInstantRuntime.support($ipChange, "46197")) {
                $ipChange.ipc$dispatch("46197", new Object[]{this, context, intent});
                return;
            }
            // only when receive broadcast: ACTION_IM_TOP_CLOSE_NEW_TASK_DIALOG
            if (TextUtils.equals(intent.getAction(), "action_im_top_close_new_task_dialog")) {
                String redirectUrl = intent.getStringExtra("url");
                // The redirect is optional; any exception from parsing or navigating is swallowed,
                // and the screen finishes either way.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    try {
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(UserGuideTaskActivity.this, Uri.parse(redirectUrl), null);
                    } catch (Exception ignore) {
                    }
                }
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "46288")) {
            $ipChange.ipc$dispatch("46288", new Object[]{this});
            return;
        }

        // Back first steps through the runtime's page history and only leaves the screen when
        // there is nothing to go back to.
        if (runtimeEntry != null && runtimeEntry.canGoBack()) {
            runtimeEntry.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "46292")) {
            $ipChange.ipc$dispatch("46292", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Locks portrait on every API level except 26 (Android O), where the requested orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_user_guide_task);
        // A false result means the activity is already finishing, so no views, runtime entry or
        // receiver are set up.
        if (readUrlExtra()) {
            initView();
            registerCloseReceiver();
        }
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "46278")) {
            $ipChange.ipc$dispatch("46278", new Object[]{this});
            return;
        }
        closeButton = (ImageView) findViewById(R.id.iv_close);

        closeButton.setImageDrawable(ViewUtil.getOptimizeClearInputDrawable());
        closeButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "46159")) {
                    $ipChange.ipc$dispatch("46159", new Object[]{this, v});
                    return;
                }
                finish();
            }
        });

        // A tap on this layout closes the screen just like the close icon.
        findViewById(R.id.rl_user_guide_task).setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "46181")) {
                    $ipChange.ipc$dispatch("46181", new Object[]{this, v});
                    return;
                }
                finish();
            }
        });
        // The page is loaded only after both close handlers are attached.
        loadRuntimeEntry(url);
    }

    private boolean readUrlExtra() {
        if (AndroidInstantRuntime.support($ipChange, "46268")) {
            return (Boolean) $ipChange.ipc$dispatch("46268", new Object[]{this});
        }
        url = getIntent().getStringExtra("url");
        // Both null and "" count as missing and end the screen.
        if (TextUtils.isEmpty(url)) {
            finish();
            return false;
        }
        return true;
    }

    private void registerCloseReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "46275")) {
            $ipChange.ipc$dispatch("46275", new Object[]{this});
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_im_top_close_new_task_dialog");

        // Local registration means only broadcasts sent through LocalBroadcastManager in this app
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "46304")) {
            $ipChange.ipc$dispatch("46304", new Object[]{this});
            return;
        }
        if (runtimeEntry != null) {
            try {
                // If handleDestroy throws, the exception is only printed and the reference is
                // kept.
                runtimeEntry.handleDestroy();
                runtimeEntry = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is set at construction and never cleared, so this always runs;
        // LocalBroadcastManager ignores a receiver it never registered, which covers the
        // missing-URL case.
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (AndroidInstantRuntime.support($ipChange, "46312")) {
            $ipChange.ipc$dispatch("46312", new Object[]{this});
            return;
        }
        if (runtimeEntry != null) {
            // The runtime is paused before the activity's own onPause, while onResume below
            // resumes it only after super.onResume.
            runtimeEntry.handlePause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "46318")) {
            $ipChange.ipc$dispatch("46318", new Object[]{this});
            return;
        }

        super.onResume();
        if (runtimeEntry != null) {
            runtimeEntry.handleResume();
        }
    }

    private void loadRuntimeEntry(String url) {
        if (AndroidInstantRuntime.support($ipChange, "46283")) {
            $ipChange.ipc$dispatch("46283", new Object[]{this, url});
            return;
        }
        try {
            // If this returns null, the getView call throws, the catch below prints it, and
            // nothing is added to the layout.
            runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(this, url);
            LinearLayout mContentView = (LinearLayout) findViewById(R.id.ll_webview);
            // The view fills the ll_webview container; a null view is skipped but the entry is
            // still created and loaded.
            if (runtimeEntry.getView() != null) {
                mContentView.addView(runtimeEntry.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                runtimeEntry.getView().setVisibility(View.VISIBLE);
            }
            // handleCreate runs after the view is attached and before the client and the URL are
            // set.
            runtimeEntry.handleCreate();
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.progress_webview);
            // Disabling the layout stops pull-to-refresh, while setRefreshing can still show the
            // spinner.
            refreshLayout.setEnabled(false);
            refreshLayout.setColorScheme(
                    R.color.swipe_refresh_color1,
                    R.color.swipe_refresh_color2,
                    R.color.swipe_refresh_color1,
                    R.color.swipe_refresh_color2
            );
            // The client is set before loadUrl so the first page's start and finish reach the
            // spinner; refreshLayout is assigned just above for the same reason.
            runtimeEntry.setClient(new IRuntimeEntry.EntryClient() {
                private static transient IpChange $ipChange;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String s) {
                    if (AndroidInstantRuntime.support($ipChange, "46231")) {
                        return (Boolean) $ipChange.ipc$dispatch("46231", new Object[]{this, view, s});
                    }
                    // Returning false lets the web view load every URL itself, with nothing
                    // intercepted.
                    return false;
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    if (AndroidInstantRuntime.support($ipChange, "46227")) {
                        $ipChange.ipc$dispatch("46227", new Object[]{this, webView, s, bitmap});
                        return;
                    }
                    refreshLayout.setRefreshing(true);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    if (AndroidInstantRuntime.support($ipChange, "46214")) {
                        $ipChange.ipc$dispatch("46214", new Object[]{this, webView, s});
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                }
            });

            runtimeEntry.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
