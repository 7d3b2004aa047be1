/*
 * A pop-layer view of type "webview" that shows a pop request's page in a web view supplied
 * through IWebViewService. init parses the URL from the config item's JSON params into mConfig. It
 * then hands mConfig and a tracking WebViewClient to the proxy, applies the modal alpha and close
 * button, and stores the request. The page loads when the view is added. It reloads, after a fresh
 * init, whenever the screen size in dp changes. The constructor registers the view with
 * JsExecutor, so page JavaScript can later close it, display it, or change its threshold by
 * container id.
 */
package com.alibaba.android.r.poplayer.view.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.r.poplayer.service.IWebViewFactory;
import com.alibaba.android.r.poplayer.track.LifecycleStat;
import com.alibaba.android.r.poplayer.track.PopLayerTracker;
import com.alibaba.android.r.poplayer.view.ViewConfigBean;
import com.alibaba.poplayer.factory.PLViewInfo;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.service.Services;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;
import org.json.JSONTokener;

@PLViewInfo(type = "webview")
public class PopLayerWebView extends PopLayerBaseView<WebView, HuDongPopRequest> {

    public static final String TAG = PopLayerWebView.class.getSimpleName();
    /**
     * A single bean is reused for the view's lifetime; each init overwrites its url before passing
     * it to the proxy.
     */
    private final ViewConfigBean mConfig = new ViewConfigBean();
    private final IWebViewService mWebViewProxy;

    /**
     * Both sizes start at 0, so the first configuration change with a non-zero size always counts
     * as a change.
     */
    private int mCurrentScreenWidthDp;
    private int mCurrentScreenHeightDp;

    public PopLayerWebView(Context context) {
        this(context, null);
    }

    /**
     * With a null factory the IWebViewFactory service makes the web view.
     */
    public PopLayerWebView(Context context, IWebViewFactory webViewFactory) {
        super(context);
        // An explicit factory takes precedence over the registered IWebViewFactory service.
        mWebViewProxy = (webViewFactory != null ? webViewFactory : Services.get(IWebViewFactory.class)).createWebViewService();
        JsExecutor.registerPopLayerWebView(this);
    }

    private String getUuid() {
        return HuDongPopRequest.getUUID(mPopRequest);
    }

    /**
     * Returns false when params are empty or fail to parse as a JSON object. An array, a bare
     * value, or a null request or config item is caught by the Throwable handler. A missing "url"
     * key gives an empty string rather than failing.
     */
    private boolean parseParamsJson(HuDongPopRequest popRequest) {
        JSONObject jsonObject = null;
        try {
            String paramsStr = popRequest.getConfigItem().params;

            if (!TextUtils.isEmpty(paramsStr)) {
                jsonObject = (JSONObject) new JSONTokener(paramsStr).nextValue();
            }
        } catch (Throwable exception) {
            PopLayerLog.dealException("PopLayerView init fail.", exception);
        }

        if (jsonObject == null) {
            return false;
        }

        mConfig.url = jsonObject.optString("url");
        return true;
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // The proxy is destroyed after the base view's own teardown.
        mWebViewProxy.destroy();
    }

    public String getContainerId() {
        return mWebViewProxy.getContainerId();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (null == newConfig) {
            return;
        }

        try {

            int screenWidthDp = newConfig.screenWidthDp;
            // A re-init happens only when the width or height in dp actually differs, so changes
            // such as orientation with the same size leave the page alone.
            if (screenWidthDp != this.mCurrentScreenWidthDp || newConfig.screenHeightDp != this.mCurrentScreenHeightDp) {
                this.mCurrentScreenWidthDp = screenWidthDp;
                this.mCurrentScreenHeightDp = newConfig.screenHeightDp;

                HuDongPopRequest popRequest = this.getPopRequest();

                // init rebuilds the web view through the proxy, so the URL has to be loaded again
                // explicitly. Otherwise loading happens only in onViewAdded.
                init(this.getContext(), popRequest);
                mWebViewProxy.loadUrl();
            }
        } catch (Throwable exception) {
            PopLayerLog.dealException("PopLayerWebView.onConfigurationChanged.error.", exception);
        }
    }

    @Override
    public void onViewAdded(Context context) {
        super.onViewAdded(context);
        mWebViewProxy.loadUrl();
    }

    @Override
    public void init(Context context, final HuDongPopRequest request) {
        // When parsing fails, init returns before changing visibility, building a web view, or
        // storing the request.
        if (!parseParamsJson(request)) {
            return;
        }

        // The view starts invisible; the JavaScript "display" action later calls displayMe on it.
        this.setVisibility(INVISIBLE);

        BaseConfigItem configItem = request.getConfigItem();
        if (configItem == null) {
            PopLayerLog.Logi("PopLayerWebView init error,Poprequest`s config is empty.");
            return;
        }

        mWebViewProxy.setConfigBean(mConfig);
        mWebViewProxy.buildWebView(this, new PopLayerWebViewClient(request));
        // modalThreshold is a fraction scaled to 0–255, for example 0.4 becomes 102 after
        // truncation.
        setPenetrateAlpha((int) (configItem.modalThreshold * 255.0));
        showCloseButton(configItem.showCloseBtn);

        // The request is stored after the web view is built, so getUuid in the client reads the
        // view's current request.
        this.setPopRequest(request);
        String uuid = HuDongPopRequest.getUUID(request);
        PopLayerTracker.getInstance().stat(uuid, mConfig.url, LifecycleStat.LifecycleStatus.START_POP, null);
    }

    /**
     * Reports page lifecycle events for the request to PopLayerTracker and closes the view when
     * the main frame fails to load.
     */
    public class PopLayerWebViewClient extends  WebViewClient {

        HuDongPopRequest popRequest;

        PopLayerWebViewClient(HuDongPopRequest popRequest) {
            this.popRequest = popRequest;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The UUID comes from the enclosing view's stored request, not from this client's
            // popRequest field.
            String uuid = getUuid();

            PopLayerTracker.getInstance().stat(uuid, url, LifecycleStat.LifecycleStatus.PAGE_FINISHED, null);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);

            PopLayerTracker.getInstance().
                    stat(getUuid(), url, LifecycleStat.LifecycleStatus.PAGE_START, null);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
            super.onReceivedError(webView, webResourceRequest, error);
            // Errors for sub-resources such as images or scripts are ignored; only a main-frame
            // failure is tracked and closes the view.
            if (!webResourceRequest.isForMainFrame()) {
                return;
            }

            String uuid = getUuid();
            PopLayerTracker.getInstance().statReceiveError(error, uuid, popRequest);
            PopLayerTracker.getInstance().stat(uuid, webResourceRequest.getUrl().toString(), LifecycleStat.LifecycleStatus.PAGE_FAILED_CLOSED, null);

            // The close is posted through ThreadManager rather than called from inside the error
            // callback.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    PopLayerWebView.this.close();
                }
            });
        }
    }
}
