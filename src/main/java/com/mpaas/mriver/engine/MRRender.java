package com.mpaas.mriver.engine;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.uc.webview.UCWebView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Mriver render of one page: the page, its activity and the web view that shows it, plus the
 * load status the web view client reports. The engine and create params are kept as given. The
 * page's web view is the U4 one (UCWebView, with the engine's web view client, listener and chrome
 * client), loading the page's url; where the U4 core is not loaded it refuses and the render has
 * no web view.
 */
public class MRRender implements Render {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final RVEngine engine;
    private final Activity activity;
    private final Page page;
    private final Object createParams;
    private final String renderId;
    private volatile MRWebView webView;
    private volatile int pageStatus;

    public MRRender(RVEngine engine, Activity activity, Page page, Object createParams) {
        this.engine = engine;
        this.activity = activity;
        this.page = page;
        this.createParams = createParams;
        // the bridge script takes the render id as a number ('{APVIEWID}')
        this.renderId = String.valueOf(NEXT_ID.getAndIncrement());
        try {
            UCWebView view = new UCWebView(activity, page);
            view.setAPWebViewListener(new MRAPWebViewListener(page));
            view.setWebViewClient(new MRWebViewClient(page));
            view.setWebChromeClient(MriverEngine.renderChromeClient(page));
            this.webView = view::getView;
            view.loadUrl(page.getPageURI());
        } catch (IllegalStateException e) {
            RVLogger.e("AriverEngine:MRRender", "no U4 web view: " + e.getMessage());
        }
    }

    @Override
    public RVEngine getEngine() {
        return engine;
    }

    @Override
    public Page getPage() {
        return page;
    }

    public Object getCreateParams() {
        return createParams;
    }

    public MRWebView getWebView() {
        return webView;
    }

    public void setWebView(MRWebView webView) {
        this.webView = webView;
    }

    /** Records the page load status reported by the web view client. */
    public void updatePageStatus(int status) {
        this.pageStatus = status;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    @Override
    public String getRenderId() {
        return renderId;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** The user agent of the page's web view (null before the web view exists). */
    @Override
    public String getUserAgent() {
        View view = getView();
        if (view instanceof com.uc.webview.export.WebView) {
            return ((com.uc.webview.export.WebView) view).getSettings().getUserAgentString();
        }
        if (view instanceof android.webkit.WebView) {
            return ((android.webkit.WebView) view).getSettings().getUserAgentString();
        }
        return null;
    }

    @Override
    public View getView() {
        MRWebView current = webView;
        return current == null ? null : current.getView();
    }
}
