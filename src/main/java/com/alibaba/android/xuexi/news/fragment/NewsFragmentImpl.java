/*
 * News tab that hosts a light-app runtime web view inside news_container and drives it through the
 * fragment lifecycle. onCreateView creates the runtime entry, attaches its view, installs a page
 * client that toggles the refresh spinner, then loads a news page chosen by the stored environment
 * setting. onPause, onResume and onDestroy pass through to the entry, and hiding the fragment
 * releases its view through WebViewHelper. runtimeEntry is the shared state, and each method
 * null-checks it because it exists only between onCreateView and onDestroy.
 */
package com.alibaba.android.xuexi.news.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.xuexi.base.interfaces.NewsFragment;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.pnf.dex2jar8;
import com.uc.webview.export.WebView;

import unnamed.R;
import unnamed.WebViewHelper;

public class NewsFragmentImpl extends NewsFragment {

    private View rootView;

    @Override
    protected final int getLayoutId() {
        // The same layout that onCreateView inflates by hand.
        return R.layout.activity_news_fragment;
    }

    private FrameLayout newsContainer;

    private IRuntimeEntry runtimeEntry;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = layoutInflater.inflate(R.layout.activity_news_fragment, viewGroup, false);
        newsContainer = (FrameLayout) rootView.findViewById(R.id.news_container);

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.progress_indicator);
        // Pull-to-refresh is disabled; the layout serves only as a spinner driven by showProgress.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorScheme(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);

        // If the view is recreated while the fragment lives, the old entry is destroyed before its
        // replacement is created, so two entries never run at once.
        if (runtimeEntry != null) {
            runtimeEntry.handleDestroy();
            runtimeEntry = null;
        }
        LightAppRuntimeReverseInterface lightAppRuntimeReverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
        runtimeEntry = lightAppRuntimeReverseInterface.createRuntimeEntry(getActivity());
        // If the entry has no view, nothing is attached, but the entry is still created and given
        // a URL.
        if (runtimeEntry.getView() != null) {
            newsContainer.addView(runtimeEntry.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        runtimeEntry.handleCreate();

        runtimeEntry.setClient(new IRuntimeEntry.EntryClient() {
            @Override
            public final void onPageStarted(final WebView webView, final String str, final Bitmap favicon) {
            }

            @Override
            public final boolean shouldOverrideUrlLoading(final WebView webView, final String str) {
                return false;
            }

            @Override
            public final void onPageFinished(final WebView webView, final String str) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                try {
                    // Only the exact value "false" for dd_progress hides the spinner. A missing
                    // parameter or any other value keeps it showing, and so does a parse error.
                    Uri uri = Uri.parse(str);
                    String queryParameter = uri.getQueryParameter("dd_progress");
                    if (TextUtils.equals(queryParameter, "false")) {
                        showProgress(false);
                    } else {
                        showProgress(true);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    showProgress(true);
                }
            }

            // A load error always hides the spinner.
            public final void onLoadError(String str) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                showProgress(false);
            }
        });

        final String url;
        // Values 0 and 1 each pick a dedicated http host; any other value, including the default
        // 2, uses the https page.
        if (getEnvType() == 0) {
            url = "http://news-daily.example/news/index.html#/channel";
        } else if (getEnvType() == 1) {
            url = "http://news-staging.example/news/index.html#/channel";
        } else {
            url = "https://news.example/news/index.html#/channel";
        }

        // The load always runs on the main thread: directly if already there, otherwise posted
        // through runOnUiThread. If the fragment has no activity, the load is skipped.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadUrl(url);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        loadUrl(url);
                    }
                });
            }
        }

        return rootView;
    }

    /**
     * Reads the environment from the default shared preferences and falls back to 2 when the key
     * is absent.
     */
    private int getEnvType() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        //0是日常环境，1是预发环境，2是online环境
        int envType = 2;
        SharedPreferences dingPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (dingPreferences != null) {
            envType = dingPreferences.getInt("DevSettingActivity_ENV", 2);
        }
        new StringBuilder("=====测试当前环境(日常:0 预发:1 online:2)====").append(envType);
        return envType;
    }

    @Override
    public void onDestroy() {
        if (runtimeEntry != null) {
            runtimeEntry.handleDestroy();
            runtimeEntry = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(final boolean userVisibleHint) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        super.setUserVisibleHint(userVisibleHint);
        // Only hiding releases the view; becoming visible again does not recreate or reload it
        // here.
        if (!userVisibleHint) {
            if (runtimeEntry != null && runtimeEntry.getView() != null) {
                WebViewHelper.releaseView(getActivity(), runtimeEntry.getView());
            }
        }
    }

    @Override
    public void onPause() {
        // Pause reaches the entry before super.onPause, while resume reaches it after
        // super.onResume, so the entry runs only while the fragment is resumed.
        if (runtimeEntry != null) {
            runtimeEntry.handlePause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (runtimeEntry != null) {
            runtimeEntry.handleResume();
        }
    }

    /**
     * Ignores calls made before onCreateView has set refreshLayout.
     */
    protected final void showProgress(boolean refreshing) {
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * do load url
     */
    private void loadUrl(String url) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Passes the container's current width and height to the entry; before the first layout
        // pass both are 0.
        if (newsContainer != null && runtimeEntry != null) {
            runtimeEntry.loadUrl(url, newsContainer.getWidth(), newsContainer.getHeight());
        }
    }

    public final void pauseWebView() {
        // Pauses the view only when it is a WebViewWrapper and WebViewHelper.isSdkAtLeast(19)
        // returns false.
        if (runtimeEntry != null && !WebViewHelper.isSdkAtLeast(19) && runtimeEntry.getView() != null) {
            if (runtimeEntry.getView() instanceof WebViewWrapper) {
                ((WebViewWrapper) runtimeEntry.getView()).pause();
            }
        }
    }

    public final boolean hasCustomBehavior() {
        return false;
    }

}
