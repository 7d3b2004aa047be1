/*
 * Keeps at most one preloaded web page. preloadPage builds a RuntimeWebViewLayout over the
 * application context and caches it under a key made of the URL host plus the preload id, and a
 * 60-second timer later empties the cache. navToPreloadPage does one of three things: it opens a
 * plain URL, brings the activity holding the cached page to front, or opens a new web view that
 * takes over the page through bundle extras. updatePreloadModel and postPreloadPageKeepAlive later
 * find the same entry by rebuilding the key from the model carried in those extras. getPageStatus
 * reports whether a given web view is a cached page and where it currently lives.
 */
package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewPreloadImpl implements PreloadInterface<RuntimeWebViewLayout> {
    /**
     * Keyed by buildPreloadKey; preloadPage clears it before each insert, so after a preload it
     * holds exactly one entry.
     */
    private final Map<String, WebViewPreloadModel> preloadPages = new ConcurrentHashMap<>();

    /**
     * Returns -1 for a null model and 304 when a page with the same key is already cached, in
     * which case nothing is rebuilt. Otherwise it returns 200 after creating and caching a new
     * page.
     */
    @Override
    public int preloadPage(PreloadModel preloadModel) {
        if (preloadModel == null) {
            return -1;
        }

        String preloadKey = buildPreloadKey(preloadModel);
        WebViewPreloadModel pageModel = preloadPages.get(preloadKey);
        if (pageModel != null) {
            return 304;
        }

        // Drops every other entry before storing the new one, so only one preloaded page exists at
        // a time. A dropped page still off screen has its WebView destroyed here; one an activity
        // has taken stays alive.
        for (WebViewPreloadModel dropped : preloadPages.values()) {
            WebView webView = dropped.view instanceof RuntimeWebViewLayout ? dropped.view.getWebView() : null;
            if (webView != null && getPageStatus(webView) == 1) {
                webView.destroy();
            }
        }
        preloadPages.clear(); // 策略: 每次只存一个预加载资源

        // 开始创建预加载目标
        pageModel = new WebViewPreloadModel();
        pageModel.preloadModel = preloadModel;
        // The view starts loading at once, before any activity shows it; see createWebViewLayout.
        pageModel.view = createWebViewLayout(preloadModel);

        // 缓存预加载目标
        preloadPages.put(preloadKey, pageModel);
        // 最长保活 1分钟
        schedulePreloadCleanup();
        return 200;
    }

    /**
     * Returns -1 for a null model or an uncached key, and 100 when there is neither a preload id
     * nor a URL. Returns 300 when the URL is opened directly, 400 when the activity that took the
     * page is brought to front, and 200 when a new web view is opened to take over the cached
     * page.
     */
    @Override
    public int navToPreloadPage(Context context, PreloadModel model) {
        if (model == null) {
            return -1;
        }
        // Runs for every non-null model, before the branch on the preload id.
        PreloadHandler.getInstance().nav();

        if (TextUtils.isEmpty(model.getPreloadId())) {
            if (TextUtils.isEmpty(model.getUrl())) {
                return 100;
            }
            // 没有预加载任务，需要直接打开目标url
            Bundle extras = new Bundle();
            extras.putString("url", model.getUrl());
            extras.putString("micro_app", model.getAppId());

            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, extras);
            return 300;
        } else {  // 加载预加载页面
            String preloadKey = buildPreloadKey(model);
            WebViewPreloadModel pageModel = preloadPages.get(preloadKey);
            if (pageModel != null) {
                // Reuses the activity recorded by updatePreloadModel when it can still be brought
                // to front; otherwise the page is reopened below.
                if (MultiTaskManager.moveTaskToFont(pageModel.activity)) {
                    notifyBecomeActive(pageModel);
                    return 400;
                }
                // 目标页面已经被销毁，需要将页面重新拾起
                if (pageModel.preloadModel != null) {
                    // The new page hands these extras back: updatePreloadModel and
                    // postPreloadPageKeepAlive read the model stored under
                    // intent_key_preload_model and rebuild the same key from it.
                    Bundle extras = new Bundle();
                    extras.putString("url", pageModel.preloadModel.getUrl());
                    extras.putString("micro_app", pageModel.preloadModel.getAppId());
                    extras.putString("intent_key_preload_id", buildPreloadKey(model)); // 如果预加载目标被销毁，接手页面需要有一个preloadKey
                    extras.putSerializable("intent_key_preload_model", pageModel.preloadModel); // 原始预加载任务，传递给接手页面
                    extras.putBoolean("intent_key_preload_switch", pageModel.preloadModel.isKeepLive());    // 原始预加载任务是否需要常驻
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, extras);
                    notifyBecomeActive(pageModel);
                    return 200;
                }
            }
            // Also reached when the key is no longer cached, for example after the 60-second
            // cleanup or after recyclePreloadPage.
            return -1;
        }
    }

    /**
     * Removes only the cache entry; its view is not destroyed here. Returns false for a null
     * model, an empty key or a key that is not cached.
     */
    @Override
    public boolean recyclePreloadPage(PreloadModel model) {
        if (model == null) {
            return false;
        }

        String preloadKey = buildPreloadKey(model);
        if (TextUtils.isEmpty(preloadKey)) {
            return false;
        }

        if (!preloadPages.containsKey(preloadKey)) {
            return false;
        }
        preloadPages.remove(preloadKey);
        return true;
    }

    @Override
    public void postPreloadPageKeepAlive(Bundle extras) {
        if (extras == null) {
            return;
        }
        PreloadModel model = (PreloadModel) extras.getSerializable("intent_key_preload_model");
        if (model != null) {
            String preloadId = buildPreloadKey(model);
            WebViewPreloadModel pageModel = preloadPages.get(preloadId);
            // Does nothing when the entry is already gone, because notifyKeepAlive ignores null.
            notifyKeepAlive(pageModel);
        }
    }

    @Override
    public void clearPreloadPage() {
        if (preloadPages != null) {
            // Unlike the eviction in preloadPage, this destroys every cached WebView, including
            // one an activity has taken over (status 2 or 3).
            for (String preloadId : preloadPages.keySet()) {
                if (TextUtils.isEmpty(preloadId)) {
                    continue;
                }
                WebViewPreloadModel pageModel = preloadPages.get(preloadId);
                if (pageModel == null) {
                    continue;
                }
                if (pageModel.view != null && pageModel.view instanceof RuntimeWebViewLayout) {
                    WebView webView = pageModel.view.getWebView();
                    if (webView != null) {
                        webView.destroy();
                    }
                }
            }
            preloadPages.clear();
        }
    }

    /**
     * Records the activity that took over the page, which makes its status 3 and lets
     * navToPreloadPage bring that activity to front later.
     */
    @Override
    public void updatePreloadModel(Activity activity, Bundle extras) {   // 更新页面
        if (activity == null || extras == null) {
            return;
        }
        PreloadModel model = (PreloadModel) extras.getSerializable("intent_key_preload_model");
        if (model != null) {
            String preloadId = buildPreloadKey(model);
            WebViewPreloadModel pageModel = preloadPages.get(preloadId);
            if (pageModel != null) {
                pageModel.activity = activity;
            }
        }
    }

    /**
     * Returns 0 when the object is not a RimetWebView, or when it is not cached and not inside an
     * activity. Returns 1 when it is cached and no activity is found within two wrapper levels of
     * its context, and 2 when it is in an activity context but no activity is recorded, cached or
     * not. Returns 3 when it is cached with an activity recorded by updatePreloadModel.
     */
    @Override
    public int getPageStatus(Object object) {
        int status = 0;
        if (object instanceof RimetWebView) {
            boolean found = false;
            // The do/while(false) runs once and exists only so that break can exit early.
            do {
                if (preloadPages == null || preloadPages.isEmpty()) {
                    break;
                }
                Set<String> keys = preloadPages.keySet();
                if (keys == null) {
                    break;
                }
                for (String key : keys) {
                    WebViewPreloadModel pageModel = preloadPages.get(key);
                    if (pageModel != null) {
                        View layout = pageModel.view;
                        if (layout != null && layout instanceof RuntimeWebViewLayout) {
                            RuntimeWebViewLayout runtimeWebViewLayout = (RuntimeWebViewLayout) layout;
                            FrameLayout webView = runtimeWebViewLayout.getWebView();  // 获取webview
                            // Identity check: the argument must be the very WebView instance
                            // inside a cached layout.
                            if (object == webView) {
                                if (pageModel.activity != null) {
                                    status = 3;
                                } else {
                                    Context context = webView.getContext();
                                    if (isActivityContext(context)) {
                                        status = 2;
                                    } else {
                                        status = 1;
                                    }
                                }
                                found = true;
                                break;
                            }
                        }
                    }
                }

                if (found) {
                    break;
                }

            } while (false);

            if (!found) {
                RimetWebView rimetWebView = (RimetWebView) object;
                Context context = rimetWebView.getContext();
                if (isActivityContext(context)) {
                    status = 2;
                }
            }
        }
        return status;
    }

    @Override
    public RuntimeWebViewLayout getPreloadView(PreloadModel model) {
        if (model == null) {
            return null;
        }
        String preloadId = buildPreloadKey(model);
        WebViewPreloadModel pageModel = preloadPages.get(preloadId);
        if (pageModel != null) {
            try {
                return pageModel.view;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * The application context, wrapped in a MutableContextWrapper, lets the view be built without
     * an activity. The wrapper's base can be swapped later, and isActivityContext looks through it
     * to spot that. The layout is initialised and resumed here so it loads before it is shown.
     */
    private RuntimeWebViewLayout createWebViewLayout(PreloadModel model) {
        MutableContextWrapper wrapper = new MutableContextWrapper(DingtalkBase.getInstance().getApplication());
        RuntimeWebViewLayout runtimeWebViewLayout = new RuntimeWebViewLayout(wrapper);
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.setPreloadModel(model);
        webViewModel.setUrl(model.getUrl());
        runtimeWebViewLayout.setWebViewModel(webViewModel);
        runtimeWebViewLayout.initWebView();
        runtimeWebViewLayout.onResume();
        return runtimeWebViewLayout;
    }

    private String buildPreloadKey(PreloadModel model) {
        if (model == null) {
            return "";
        }
        String url = model.getUrl();
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            host = Uri.parse(url).getHost();
        }
        return DDStringBuilderProxy.getDDStringBuilder().append(host).append(model.getPreloadId()).toString();
    }

    // 预加载资源只保存1分钟
    private void schedulePreloadCleanup() {
        // 60000 ms is 60 s. The callback clears every cached page, not only the one just added.
        PreloadHandler.getInstance().preload(60000L, new PreloadHandler.RedirectCallback() {
            @Override
            public void callback() {
                clearPreloadPage();
            }
        });
    }

    /**
     * Checks the context itself and at most two base contexts below it. A MutableContextWrapper
     * over an Activity is true at the second check, but an Activity three wrappers deep is false.
     */
    private boolean isActivityContext(Context context) {
        do {
            if (context == null) {
                break;
            }
            if (context instanceof Activity) {
                return true;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }

            Context base1 = ((ContextWrapper) context).getBaseContext();
            if (base1 instanceof Activity) {
                return true;
            }
            if (!(base1 instanceof ContextWrapper)) {
                break;
            }

            Context base2 = ((ContextWrapper) base1).getBaseContext();
            if (base2 instanceof Activity) {
                return true;
            }
        } while (false);
        return false;
    }

    /**
     * Forwards only when the cached view holds a RimetWebView; null entries and other WebView
     * types are ignored.
     */
    private void notifyKeepAlive(WebViewPreloadModel pageModel) {
        if (pageModel != null) {
            View view = pageModel.view;
            if (view != null && view instanceof RuntimeWebViewLayout) {
                WebView webView = ((RuntimeWebViewLayout) view).getWebView();
                if (webView instanceof RimetWebView) {
                    ((RimetWebView) webView).handleKeepAlive();
                }
            }
        }
    }

    /**
     * Same checks as notifyKeepAlive, but signals that the page became active; navToPreloadPage
     * calls it after showing the page.
     */
    private void notifyBecomeActive(WebViewPreloadModel pageModel) {
        if (pageModel != null) {
            View view = pageModel.view;
            if (view != null && view instanceof RuntimeWebViewLayout) {
                WebView webView = ((RuntimeWebViewLayout) view).getWebView();
                if (webView instanceof RimetWebView) {
                    ((RimetWebView) webView).handleBecomeActive();
                }
            }
        }
    }

}
