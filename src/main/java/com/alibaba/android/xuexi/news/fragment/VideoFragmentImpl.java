/*
 * Hosts a web page inside a fragment: onCreateView inflates the layout, replaces any earlier
 * runtime entry with a fresh one from LightAppRuntimeReverseInterface, attaches the entry's view
 * to the video container and loads a page chosen by a stored environment setting. The entry's
 * client drives the swipe-refresh spinner, showing it when a page starts and hiding it when the
 * page finishes. The fragment's pause, resume and destroy callbacks are forwarded to the same
 * entry, which is the state every method shares. After onDestroy the entry is null, so loadUrl and
 * pauseWebView do nothing.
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
import com.alibaba.android.xuexi.base.interfaces.VideoFragment;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.pnf.dex2jar8;
import com.uc.webview.export.WebView;

import unnamed.AppResource;
import unnamed.WebViewHelper;

public class VideoFragmentImpl extends VideoFragment
{
    /**
     * Created anew in each onCreateView and released in onDestroy; it is null before the first
     * view is created and after destruction.
     */
    private IRuntimeEntry runtimeEntry;

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout videoContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
        rootView = inflater.inflate(AppResource.LayoutRes.activity_video_fragment, container, false);
        videoContainer = (FrameLayout) rootView.findViewById(AppResource.IdRes.video_container);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(AppResource.IdRes.progress_indicator);
        // Pull-to-refresh is disabled, so this layout only serves as a progress spinner that
        // setRefreshing turns on and off.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorScheme(AppResource.ColorRes.swipe_refresh_color1,
                AppResource.ColorRes.swipe_refresh_color2, AppResource.ColorRes.swipe_refresh_color1,
                AppResource.ColorRes.swipe_refresh_color2);

        // A repeated onCreateView would otherwise drop the earlier entry without calling its
        // destroy handler.
        if (runtimeEntry != null) {
            runtimeEntry.handleDestroy();
        }
        LightAppRuntimeReverseInterface runtimeReverseInterface =
                LightAppRuntimeReverseInterface.getInterfaceImpl();
        runtimeEntry = runtimeReverseInterface.createRuntimeEntry(getActivity());

        // Without a view the entry is still created and told to load, but nothing appears in the
        // container.
        if(runtimeEntry.getView() != null) {
            videoContainer.addView(runtimeEntry.getView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        runtimeEntry.handleCreate();
        runtimeEntry.setClient(new IRuntimeEntry.EntryClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every navigation itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
                setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
                // no progress indicator when the url carries dd_progress=false
                try {
                    Uri uri = Uri.parse(url);
                    String ddProgress = uri.getQueryParameter("dd_progress");
                    // TextUtils.equals accepts null, so a URL without the parameter yields null
                    // and shows the spinner; only the exact lowercase value "false" hides it.
                    if (TextUtils.equals(ddProgress, "false")) {
                        setRefreshing(false);
                    } else {
                        setRefreshing(true);
                    }

                } catch (Throwable e) {
                    // A URL that throws while being parsed falls back to showing the spinner, the
                    // same as the non-false branch.
                    e.printStackTrace();
                    setRefreshing(true);
                }

            }
        });

        String url ;
        // Types 0 and 1 select the same test page; any other value, including the default 2,
        // selects the remaining page.
        if(getEnvironmentType() == 0){
            url = "http://article-test.alrebex.cn/video/index.html";
        }else if(getEnvironmentType() == 1){
            url = "http://article-test.alrebex.cn/video/index.html";
        }else{
            url = "https://boot-source.alrebex.cn/video/index.html";
        }
        // The page is loaded on the main thread; from any other thread the load is posted through
        // the activity, and with no activity the page is never loaded.
        boolean uiThread = Looper.getMainLooper() == Looper.myLooper();
        if (uiThread) {
            loadUrl(url);
        } else {
            Activity activity = getActivity();
            if (activity == null) {
                return rootView;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
                    loadUrl(url);
                }
            });
        }

        return rootView;
    }

    @Override
    protected final int getLayoutId()
    {
        return AppResource.LayoutRes.activity_video_fragment;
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the soft keyboard when the fragment stops being visible, so input focused in the
        // page does not keep it open.
        if (!isVisibleToUser && runtimeEntry != null && runtimeEntry.getView()!=null) {
            WebViewHelper.hideSoftInput(getActivity(), runtimeEntry.getView());
        }
    }
    @Override
    public void onPause()
    {
        if (runtimeEntry != null)
        {
            // The entry is paused before super.onPause and resumed after super.onResume, matching
            // the fragment's own lifecycle order.
            runtimeEntry.handlePause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (runtimeEntry != null)
        {
            runtimeEntry.handleResume();
        }
    }
    /**
     * Null-checked so the page client can call it safely if no layout has been assigned.
     */
    protected final void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    private void loadUrl(String url){
        dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
        // Skips the load when the view or entry is gone, for example a posted load that runs after
        // onDestroy has cleared the entry.
        if (rootView == null || videoContainer == null || runtimeEntry == null) {
            return;
        }
        // The container's current size is passed; before its first layout pass both values are 0.
        runtimeEntry.loadUrl(url, videoContainer.getWidth(), videoContainer.getHeight());
    }

    public final boolean hasCustomBehavior()
    {
        return false;
    }
    public final void pauseWebView() {
        if(runtimeEntry == null){
            return;
        }
        // The view is paused only when WebViewHelper.isSdkAtLeast(19) is false and the entry's
        // view is a WebViewWrapper; in every other case this method does nothing.
        if (!WebViewHelper.isSdkAtLeast(19)) {
            if(runtimeEntry.getView() != null) {
                if(runtimeEntry.getView() instanceof WebViewWrapper){
                    ((WebViewWrapper)runtimeEntry.getView()).pause();
                }
            }
        }
    }
    /**
     * Reads the int stored under DevSettingActivity_ENV in the default shared preferences,
     * returning 2 when the key is absent or no preferences object is obtained.
     */
    private int getEnvironmentType() {
        dex2jar8.record(dex2jar8.isEnabled() ? 1 : 0);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int envType = 2;
        if (sp != null) {
            envType = sp.getInt("DevSettingActivity_ENV", 2);
        }
        String message = String.format("=====测试当前环境(日常:0 预发:1 online:2)====" + envType);
        return envType;
    }
}
