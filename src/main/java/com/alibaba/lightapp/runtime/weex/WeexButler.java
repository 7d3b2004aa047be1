/*
 * Hosts one Weex page inside a full-size white FrameLayout behind the WebContainer interface. The
 * constructor builds the container, a loading delegate and a RuntimeWXSDKInstance. It also
 * attaches an internal render listener and registers a broadcast receiver for debug refreshes.
 * loadUrl normalizes the URL, derives the bundle URL, shows loading, opens a statistics
 * transaction and starts an asynchronous render. InternalWXRenderListener puts the rendered view
 * into the container, hides loading, fires nativeready and forwards every callback to an optional
 * outside listener. Degrade error codes trigger Callback.fallback with the original URL, and the
 * lifecycle handlers forward to the instance while toggling PageStateManager's paused flag.
 */
package com.alibaba.lightapp.runtime.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.ErrorPageType;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.monitor.RuntimeWeexStatistics;
import com.alibaba.lightapp.runtime.weex.delegate.LoadingDelegate;
import com.alibaba.lightapp.runtime.weex.util.ScreenUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.PageStateManager;
import unnamed.RuntimeWXSDKInstance;
import unnamed.UrlNormalizer;
import unnamed.UrlUtils;
import unnamed.WebContainer;
import unnamed.WmlLog;

public class WeexButler implements WebContainer {

    private static final String EVENT_NATIVE_READY = "nativeready";

    private static final String EVENT_PAUSE = "pause";
    private static final String EVENT_RESUME = "resume";

    public static final String OPTION_BUNDLE_URL = "bundleUrl";
    public static final String OPTION_ORIGINAL_URL = "originalUrl";

    public static final String TAG = "WeexButler";
    /**
     * Passed to renderByUrl as the page name; defaults to the tag.
     */
    private String mPageName = TAG;

    private ViewGroup mContainer;

    private Context mContext;

    private LoadingDelegate mLoadingDelegate;

    private IWXRenderListener mWXRenderListener;

    private RuntimeWXSDKInstance mWXInstance;

    private Callback mCallback;

    /**
     * A new transaction is created for each render, so listener callbacks null-check it for events
     * that arrive before the first render.
     */
    private RuntimeWeexStatistics.WeexStatTransaction mStat;

    /**
     * Copied into each new transaction at render time, so initAppContext must run before loadUrl
     * for the ids to be recorded.
     */
    private long mAppId = 0l;
    private long mAgentId = 0l;

    /**
     * Registered each time an instance is created and unregistered when that instance is
     * destroyed.
     */
    private DebugRefreshReceiver mRefreshReceiver = new DebugRefreshReceiver();

    /**
     * Kept so a debug refresh can reattach the same context to the replacement instance.
     */
    private INuvaContext mDebugNuvaContext;

    /**
     * The normalized URL of the last render, used for fallback, debug reload and getOriginalUrl.
     */
    private String mOriginalUrl;

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    private void render(String url) {
        // If the context is not an Activity, both sizes stay -1 and are passed through unchanged
        // to renderByUrl.
        int width = -1;
        int height = -1;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            width = ScreenUtil.getDisplayWidth(activity);
            height = ScreenUtil.getDisplayHeight(activity);
        }
        render(url, width, height);
    }

    private void render(String url, int width, int height) {
        renderPageByURL(url, null, width, height);
    }

    /**
     * 将bundleUrl和原始url作为option传入SDK进行渲染
     */
    private void renderPageByURL(String realUrl, String initData, int width, int height) {
        // The field keeps the normalized full URL, while the options below carry the raw realUrl
        // as originalUrl.
        mOriginalUrl = realUrl;
        mOriginalUrl = UrlNormalizer.normalize(mOriginalUrl);
        String bundleUrl = UrlUtils.getBundleUrl(realUrl);
        bundleUrl = UrlNormalizer.normalize(bundleUrl);
        if (TextUtils.isEmpty(bundleUrl)) {
        }

        Map<String, Object> options = new HashMap<String, Object>();
        options.put(OPTION_BUNDLE_URL, bundleUrl);
        options.put(OPTION_ORIGINAL_URL, realUrl);
        // Loading shown here is hidden only in onRenderSuccess.
        mLoadingDelegate.handleParam(mOriginalUrl);
        mLoadingDelegate.showLoading();

        mStat = new RuntimeWeexStatistics.WeexStatTransaction(realUrl);
        mStat.initAppContext(mAppId, mAgentId);
        mStat.startRender();

        // Clears the paused flag before rendering, so a page loaded after handlePause starts
        // unpaused.
        PageStateManager.getInstance().paused = false;
        // APPEND_ASYNC returns at once; the outcome arrives through InternalWXRenderListener.
        mWXInstance.renderByUrl(mPageName, bundleUrl, options, initData, width, height,
                WXRenderStrategy.APPEND_ASYNC);
        WmlLog.d(TAG, "render", mOriginalUrl);
    }

    public void registerRenderListener(IWXRenderListener listener) {
        // A single slot, so a new listener replaces the previous one. It is called after the
        // internal handling in each callback.
        mWXRenderListener = listener;
    }

    public void destroy() {
        destoryWXInstance();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void dispatchEvent(String event, Map<String, Object> eventData) {
        // Events sent after the instance is destroyed are dropped.
        if (mWXInstance != null) {
            mWXInstance.fireGlobalEventCallback(event, eventData);
        }
    }

    /**
     * Invoked with the normalized original URL when rendering fails with one of the degrade error
     * codes.
     */
    public interface Callback {
        void fallback(String url);
    }

    public WeexButler(Context context) {
        if (context != null) {
            mContext = context;
        } else {
            // A null context falls back to the context held by AppContextHolder.
            mContext = AppContextHolder.getInstance().getContext();
        }
        // The container must exist before the delegate posts runnables onto it; the instance is
        // created last.
        initContainer();
        initDelegate();
        createWXInstance();
    }

    private void initContainer() {
        mContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(lp);
        mContainer.setBackgroundColor(Color.WHITE);
    }

    private void initDelegate() {
        mLoadingDelegate = new LoadingDelegate(new LoadingDelegate.ICallback() {
            @Override
            public void postDelayed(Runnable r, long delay) {
                // Delayed runnables run on the container's message queue and are dropped when
                // there is no container.
                if (mContainer != null) {
                    mContainer.postDelayed(r, delay);
                }
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        });
    }

    private void destoryWXInstance() {
        // After the first call the field is null, so repeated calls do nothing.
        if (mWXInstance != null) {
            if (mContext != null) {
                mContext.unregisterReceiver(mRefreshReceiver);
            }
            // Detaching the listener before destroy stops further callbacks from reaching this
            // object.
            mWXInstance.registerRenderListener(null);
            mWXInstance.destroy();
            mWXInstance = null;
        }
    }

    private void createWXInstance() {
        // Releases any previous instance and its receiver registration before the replacement
        // registers again.
        destoryWXInstance();
        mWXInstance = new RuntimeWXSDKInstance(mContext);
        mWXInstance.registerRenderListener(new InternalWXRenderListener());
        if (mContext != null) {
            mContext.registerReceiver(mRefreshReceiver, new IntentFilter("DEBUG_INSTANCE_REFRESH"));
        }
    }

    private void debugRefreshWXInstance() {
        createWXInstance();
        // The fresh instance has no nuva context, so the last one passed to setNuvaContext is
        // restored.
        setNuvaContext(mDebugNuvaContext);
    }

    class DebugRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                // A refresh broadcast is ignored until a URL has been rendered. Otherwise the
                // instance is rebuilt and the same normalized URL is loaded again.
                if (!TextUtils.isEmpty(mOriginalUrl)) {
                    debugRefreshWXInstance();
                    loadUrl(mOriginalUrl);
                }
            }
        }
    }

    public void setNuvaContext(INuvaContext nuvaContext) {
        // After destroy the call is ignored entirely, including the saved copy used by debug
        // refresh.
        if (mWXInstance == null) {
            return;
        }
        mDebugNuvaContext = nuvaContext;
        mWXInstance.nuvaContext = nuvaContext;
    }

    @Override
    public ViewGroup getView() {
        return mContainer;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        // The container has no WebView, so no wrapper is exposed and back navigation and entry
        // reload always report false.
        return null;
    }

    @Override
    public void setClient(EntryClient client) {
    }

    @Override
    public boolean reloadEntry(String url) {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        render(url);
    }

    @Override
    public void loadUrl(String url, int width, int height) {
        render(url, width, height);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {
    }

    @Override
    public void handleCreate() {
        mWXInstance.onActivityCreate();
    }

    public void handleStart() {
        mWXInstance.onActivityStart();
    }

    @Override
    public void handleResume() {
        // Resume clears the flag, resumes the instance, then fires the resume event. handlePause
        // mirrors this: it fires the event first, then pauses the instance, then sets the flag.
        PageStateManager.getInstance().paused = false;

        mWXInstance.onActivityResume();

        dispatchEvent(EVENT_RESUME, null);
    }

    @Override
    public void handlePostJs(String js) {
    }

    public void handleStop() {
        mWXInstance.onActivityStop();
    }

    @Override
    public void handlePause() {
        dispatchEvent(EVENT_PAUSE, null);

        mWXInstance.onActivityPause();

        PageStateManager.getInstance().paused = true;
    }

    @Override
    public void handleDestroy() {
        mWXInstance.onActivityDestroy();
        // Leaves mWXInstance null, so lifecycle handlers that dereference it unchecked must not
        // run after this.
        destoryWXInstance();

        PageStateManager.getInstance().reset();
    }

    public boolean handleBackPressed() {
        boolean handled = false;
        if (mWXInstance != null) {
            // The instance is told about the back press whether or not it consumes it. The result
            // comes only from keyEventHandler and is false when none is set.
            mWXInstance.onActivityBack();
            handled = mWXInstance.keyEventHandler != null && mWXInstance.keyEventHandler.handleBackPressed();
        }
        return handled;
    }

    @Override
    public void setOnPageStatusCheckListener(PageStatusCheckListener listener) {
    }

    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        if (mWXInstance != null) {
            // Only the first back event of a press, with repeat count 0, notifies onActivityBack.
            // Auto-repeats still reach keyEventHandler.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                mWXInstance.onActivityBack();
            }
            handled = mWXInstance.keyEventHandler != null && mWXInstance.keyEventHandler.handleKeyDown(keyCode, keyEvent);
        }
        return handled;
    }

    public void setErrorPageType(ErrorPageType type) {
    }

    class InternalWXRenderListener implements IWXRenderListener {

        private InternalWXRenderListener() {
        }

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            if (mStat != null) {
                mStat.viewCreated();
            }

            WmlLog.d(TAG, "onViewCreated");
            if (mContainer != null) {
                // Removing existing children first makes a re-render replace the old view instead
                // of stacking on it.
                mContainer.removeAllViews();
                mContainer.addView(view);
            }
            if (mWXRenderListener != null) {
                mWXRenderListener.onViewCreated(instance, view);
            }
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            if (mStat != null) {
                mStat.renderSuccess();
            }
            WmlLog.d(TAG, "onRenderSuccess");
            mLoadingDelegate.hideLoading();

            // Fired only after a successful render, so page scripts learn that the native side is
            // ready.
            dispatchEvent(EVENT_NATIVE_READY, null);

            if (mWXRenderListener != null) {
                mWXRenderListener.onRenderSuccess(instance, width, height);
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            WmlLog.d(TAG, "onRefreshSuccess");
            if (mWXRenderListener != null) {
                mWXRenderListener.onRefreshSuccess(instance, width, height);
            }
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            WmlLog.e(TAG, "onException", "errCode =", errCode, "errMsg =", msg);

            if (mWXRenderListener != null) {
                mWXRenderListener.onException(instance, errCode, msg);
            }

            // Only these six degrade codes, compared case-insensitively, trigger fallback and a
            // stat exception; for example, a failed network bundle download calls fallback with
            // mOriginalUrl. Other errors are only logged and forwarded.
            if (WXErrorCode.WX_DEGRAD_ERR.getErrorCode().equalsIgnoreCase(errCode)
                    ||
                    WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getErrorCode().equalsIgnoreCase(errCode)
                    ||
                    WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED_JS.getErrorCode().equalsIgnoreCase(errCode)
                    ||
                    WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode().equalsIgnoreCase(errCode)
                    ||
                    WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode().equalsIgnoreCase(errCode)
                    ||
                    WXErrorCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getErrorCode().equalsIgnoreCase(errCode)) {
                if (mCallback != null) {
                    mCallback.fallback(mOriginalUrl);
                }
                if (mStat != null) {
                    mStat.exception();
                }
            }
        }
    }

    /**
     * 初始化appId和agentId
     */
    public void initAppContext(long appId, long agentId) {
        // Only stored here; the ids are read when renderPageByURL creates the next transaction.
        mAppId = appId;
        mAgentId = agentId;
    }
}
