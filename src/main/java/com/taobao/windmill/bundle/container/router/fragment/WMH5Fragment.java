/*
 * Shows a page in a lazily created WVUCWebView, loading the page url from the page model and
 * reporting render success to the host's loading view. getWebView builds the view on first use
 * once an activity is attached; the web and chrome clients are kept in fields, so applying them
 * works before or after the view exists. The fragment forwards pause, resume and activity results
 * to the web view and tears the view down before the base destroy. It reports the page to
 * ActivityTracker whenever the page becomes visible, either by resume or by being shown.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.extra.uc.AliNetworkAdapter;
import android.taobao.windvane.extra.uc.AliNetworkDecider;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.uc.webview.export.extension.UCCore;

import unnamed.PageFrame;
import unnamed.DebugFlags;
import unnamed.ActivityTracker;

public class WMH5Fragment extends WMLBaseFragment {
    private static String TAG = WMH5Fragment.class.getSimpleName();

    private WVUCWebView webView = null;
    private WVUCWebViewClient webViewClient = null;
    private WVUCWebChromeClient webChromeClient = null;

    private String pageUrl = null;
    private View lineView;
    private int lineHeight;
    private boolean homePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lineHeight = DebugFlags.getLineHeight();

        // With no page model, pageUrl stays null and onCreateView loads nothing.
        if (pageModel != null) {
            pageUrl = pageModel.getPageUrl();
            homePage = pageModel.isHomePage;
        }
    }


    @Override
    public void onDestroy() {

        // The view is hidden, emptied and detached from its parent before destroy, so no parent
        // still holds a destroyed view.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            webView.destroy();
            webView = null;
        }

        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // The web view is paused before the base pause, and in onResume it is resumed before the
        // base resume.
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        // Tracking happens only when the whole chain of parent pages is visible, so pages hidden
        // behind others are not reported.
        if (isPageVisible()) {
            ActivityTracker.trackFragment(this, host);
            ActivityTracker.trackPage(getActivity(), host, pageUrl, homePage);
        }
    }

    /**
     * A null client is ignored and leaves any earlier one in place; a non-null client is stored
     * and, if the view already exists, applied at once.
     */
    private void applyWebViewClient(WVUCWebViewClient webViewClient) {
        if (webViewClient != null) {
            this.webViewClient = webViewClient;

            if (webView != null) {
                webView.setWebViewClient(this.webViewClient);
            }
        }
    }

    private void applyWebChromeClient(WVUCWebChromeClient webChromeClient) {
        if (webChromeClient != null) {
            this.webChromeClient = webChromeClient;

            if (webView != null) {
                webView.setWebChromeClient(this.webChromeClient);
            }
        }
    }

    @Override
    public final void reload2() {
        super.reload2();
        getWebView().reload();
    }

    /**
     * Returns null while no activity is attached; once created, the same view is returned until
     * onDestroy clears it.
     */
    private WVUCWebView getWebView() {
        if (webView == null) {
            FragmentActivity ctx = getActivity();
            if (ctx != null) {
                // The stored clients are applied right after creation; on the first build from
                // onCreateView they are still null, so the real ones arrive in onViewCreated.
                webView = new WVUCWebView((Context) ctx);

                // 设置WebViewClient
                applyWebViewClient(this.webViewClient);

                // 设置WebChromeClient
                applyWebChromeClient(this.webChromeClient);

                // 设置布局参数
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(param);

                // When the view reports core type 1 or 3, the UC core is given the third-party
                // network adapter and decider.
                if (webView.getCurrentViewCoreType() == 1 || webView.getCurrentViewCoreType() == 3) {
                    UCCore.setThirdNetwork(new NetworkAdapterImpl(getContext().getApplicationContext()), new AliNetworkDecider());
                }
            } else {
                return null;
            }
        }
        return webView;
    }

    final class NetworkAdapterImpl extends AliNetworkAdapter {

        public NetworkAdapterImpl(Context context) {
            super(context);
        }
    }

    final class WebViewClientImpl extends WVUCWebViewClient {
        public WebViewClientImpl(Context context) {
            super(context);
        }
    }

    final class WebChromeClientImpl extends WVUCWebChromeClient {

    }

    /**
     * Returns true when the web view had history and went back, and false when the caller must
     * handle the back step itself.
     */
    public final boolean goBack2() {
        boolean hasBack = false;
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            hasBack = true;
        }
        return hasBack;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the web view only; the base implementation is not called.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyWebChromeClient(new WebChromeClientImpl());
        applyWebViewClient(new WebViewClientImpl(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds a vertical layout holding a hidden line of height DebugFlags.toPixels(1) above
        // the web view.
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.VERTICAL);

        //线上画线
        lineView = new View(getContext());
        lineView.setBackgroundColor(Color.parseColor("#FE5A00"));
        lineView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DebugFlags.toPixels(1));
        line.addView(lineView, lineParams);

        View pageView = getWebView();

        // Loading starts here, and the loading view is told of success right after loadUrl is
        // issued, not when the page finishes.
        if (this.pageUrl != null && webView != null) {
            webView.loadUrl(this.pageUrl);
            if (getWMLHost() != null && getWMLHost().getAppLoadingView() != null) {
                getWMLHost().getAppLoadingView().onRenderSuccess();
            }
        } else {
            TaoLog.d(TAG, "image urls is null");
        }
        line.addView(pageView);

        return line;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存Fragment状态
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment counts as a new page view, the same as a resume.
        if (!hidden && isPageVisible()) {
            ActivityTracker.trackFragment(this, host);
            ActivityTracker.trackPage(getActivity(), host, pageUrl, homePage);
        }
    }

    /**
     * Always null here; WMH5PageFragment keeps its own frame in a private field.
     */
    @Override
    public final PageFrame getFrame() {
        return null;
    }
}
