/*
 * Presents one web page as an IRuntimeEntry through a white, full-size FrameLayout created in the
 * constructor. The RimetWebViewWrapper is created lazily on first need and only becomes
 * currentEntry, with its view placed in the container, on the first loadUrl. Lifecycle and
 * navigation calls forward to currentEntry and do nothing before that. handlePostJs and
 * setErrorPageType go straight to the wrapper and are dropped if it does not exist yet. The client
 * and the page-status listener are copied into the wrapper only when it is created, so they must
 * be set before the first load or getWebViewWrapper call.
 */
package com.alibaba.lightapp.runtime.entry;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ErrorPageType;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper;
import com.uc.webview.export.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IRuntimeEntry的容器实现类，内置RimetWebViewWrapper<br/>
 */
public class RuntimeEntry implements IRuntimeEntry {

    /**
     * Last non-empty URL given to loadUrl, or the constructor URL; the wrapper is built with
     * whichever value is current when it is first created.
     */
    private String url;
    private Rect bounds;
    /**
     * Null until the first loadUrl; afterwards it is the same object as webViewWrapper.
     */
    private IRuntimeEntry currentEntry;//当前使用的入口
    private RimetWebViewWrapper webViewWrapper;
    private OnPageStatusCheckListener pageStatusListener;

    private FrameLayout container;//H5界面的容器
    /**
     * Only read when the wrapper is created; a later setClient does not reach an existing wrapper.
     */
    private EntryClient client;
    private Context context;

    //=================================================================
    //========================外部方法实现=============================
    //=================================================================

    @Override
    public boolean canGoBack() {
        // Reports false before any page has been loaded.
        return currentEntry != null && currentEntry.canGoBack();
    }

    /**
     * 获取当前使用的IRuntimeEntry
     */
    public IRuntimeEntry getCurrentEntry() {
        return currentEntry;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        // Creates the wrapper if needed but does not add its view to the container; that happens
        // only through loadUrl.
        return ensureWebViewWrapper();
    }

    @Override
    public void goBack() {
        if (currentEntry != null) {
            currentEntry.goBack();
        }
    }

    @Override
    public void handleCreate() {
        if (currentEntry != null) {
            currentEntry.handleCreate();
        }
    }

    @Override
    public void handleDestroy() {
        if (currentEntry != null) {
            currentEntry.handleDestroy();
        }
    }

    @Override
    public void handlePause() {
        if (currentEntry != null) {
            currentEntry.handlePause();
        }
    }

    @Override
    public void handlePostJs(String jsCode) {
        // Sent to the wrapper directly, not to currentEntry, and ignored if no wrapper has been
        // created yet.
        if (webViewWrapper != null) {
            webViewWrapper.handlePostJs(jsCode);
        }
    }

    @Override
    public void handleResume() {
        if (currentEntry != null) {
            currentEntry.handleResume();
        }
    }

    @Override
    public void handleStart() {
        if (currentEntry != null) {
            currentEntry.handleStart();
        }
    }

    @Override
    public void handleStop() {
        if (currentEntry != null) {
            currentEntry.handleStop();
        }
    }

    @Override
    public void loadUrl(String url) {
        // An empty URL is ignored and leaves the stored url and currentEntry unchanged.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            currentEntry = ensureCurrentEntry();
            currentEntry.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, int loadType, int tryCacheCount) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            currentEntry = ensureCurrentEntry();
            currentEntry.loadUrl(url, loadType, tryCacheCount);
        }
    }

    @Override
    public boolean reloadEntry(String url) {
        // With the shown EntryChooser this check is false, so the method returns false without
        // reloading.
        if (EntryChooser.shouldLoadByWeex(url)) {
            if (currentEntry != null) {
                currentEntry = ensureCurrentEntry();
                currentEntry.loadUrl(url);
                return true;
            }
        }

        return false;
    }

    @Override
    public void setClient(EntryClient client) {
        this.client = client;
    }

    @Override
    public void setErrorPageType(ErrorPageType errorPageType) {
        if (webViewWrapper != null) {
            webViewWrapper.setErrorPageType(errorPageType);
        }
    }

    @Override
    public void setOnPageStatusCheckListener(OnPageStatusCheckListener listener) {
        this.pageStatusListener = listener;
    }

    //=================================================================
    //========================内部代码=================================
    //=================================================================

    public RuntimeEntry(Context context, @Nullable String url, @Nullable Rect bounds) {
        // The container is built eagerly so getView returns a view before any load, and the
        // wrapper's view is added into it later.
        this.context = context;
        this.container = new FrameLayout(this.context);
        this.container.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        );
        this.container.setBackgroundColor(Color.WHITE);

        this.url = url;
        this.bounds = bounds;
    }

    private RimetWebViewWrapper ensureWebViewWrapper() {
        // Runs the set-up below once; later calls return the same wrapper.
        if (webViewWrapper == null) {
            webViewWrapper = new RimetWebViewWrapper(context, url, bounds);
            if (client != null) {
                webViewWrapper.setClient(client);
            }
            if (pageStatusListener != null) {
                webViewWrapper.setOnPageStatusCheckListener(pageStatusListener);
            }
            webViewWrapper.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent intent;
                    // Media types such as "video/mp4" carry an explicit MIME type so media apps
                    // can match; other downloads pass only the URI and are resolved by its scheme.
                    if (mimetype.startsWith("video") || mimetype.startsWith("audio")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), mimetype);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }

                    try {
                        // Starts an activity only if one can handle the intent; any exception that
                        // still escapes is printed and the download is dropped.
                        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            context.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            webViewWrapper.addSecureJsInterface(new WebViewWrapper.ISecureJavascriptInterface() {
                @Override
                public String invoke(final String handlerName, final JSONObject data) {
                    // The bridge call is handled on the main looper, and invoke returns an empty
                    // string at once, so any reply has to go back through callbackId.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Handler names other than "callHandler" are ignored.
                            if ("callHandler".equals(handlerName)) {
                                try {
                                    // If any of api, jsonArgs or callbackId is missing, getString
                                    // throws JSONException and the whole call is dropped after the
                                    // stack trace is printed.
                                    String api = data.getString("api");
                                    String jsonArgs = data.getString("jsonArgs");
                                    String callbackId = data.getString("callbackId");
                                    if (webViewWrapper != null) {
                                        //不把jsonArgs做成JSONObject格式
                                        webViewWrapper.callHandler(api, jsonArgs, callbackId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    return "";
                }
            }, WebViewWrapper.WVJB);

        }

        return webViewWrapper;
    }

    private IRuntimeEntry ensureCurrentEntry() {
        IRuntimeEntry target = ensureWebViewWrapper();
        // The identity check limits swapping the container's child to the first time the wrapper
        // is chosen; adding the same view again would throw, because it would already have a
        // parent.
        if (currentEntry != target) {
            currentEntry = target;
            container.removeAllViews();
            container.addView(currentEntry.getView());
        }

        return currentEntry;
    }
}
