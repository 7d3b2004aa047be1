/*
 * Runs actions sent from pop-layer JavaScript against the PopLayerWebView whose container id
 * matches the request. Each view registers itself in a static weak-reference list when it is
 * built. executeJs looks up the matching view and dispatches on the action name: close, display,
 * increaseReadTimes or setModalThreshold. Each action is posted through ThreadManager, so it runs
 * after executeJs has returned. Every action except setModalThreshold also records tracker stats
 * or frequency data for the view's pop request.
 */
package com.alibaba.android.r.poplayer.view.webview;

import android.text.TextUtils;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.r.poplayer.port.JsParams;
import com.alibaba.android.r.poplayer.track.LifecycleStat;
import com.alibaba.android.r.poplayer.track.PopLayerTracker;
import com.alibaba.poplayer.info.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsExecutor {

    /**
     * Weak references let views be garbage collected while still registered; cleared entries stay
     * in the list and are skipped during lookup. Every access locks on the list itself.
     */
    private static List<WeakReference<PopLayerWebView>> registeredViews = new ArrayList<>();

    private static void closePopLayer(final PopLayerWebView webView) {
        // The view may be null when no registered view matched; the null check inside the runnable
        // turns that case into a no-op.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    webView.close();
                    
                    HuDongPopRequest popRequest = webView.getPopRequest();

                    // The stat is recorded only when the view carries a request with a config
                    // item.
                    if (popRequest != null && popRequest.getConfigItem() != null) {
                        String uuid = HuDongPopRequest.getUUID(popRequest);
                        PopLayerTracker.getInstance().stat(uuid, popRequest.getConfigItem().url, LifecycleStat.LifecycleStatus.PAGE_CLOSED, null);
                    }
                }
            }
        });
    }

    private static void displayPopLayer(final PopLayerWebView webView) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    webView.displayMe();
                    HuDongPopRequest popRequest = webView.getPopRequest();

                    if (popRequest != null && popRequest.getConfigItem() != null) {
                        String uuid = HuDongPopRequest.getUUID(popRequest);
                        BaseConfigItem configItem = popRequest.getConfigItem();
                        // The URL for the display stat comes from the "url" key of the config
                        // item's JSON params, not from the config item's url field; it stays ""
                        // when params don't parse or lack the key.
                        String url = "";

                        if (configItem != null) {
                            HashMap<String, String> map = GsonUtil.parseHashMap(popRequest.getConfigItem().params);
                            if (map != null && map.get("url") != null) {
                                url = map.get("url");
                            }
                        }

                        PopLayerTracker.getInstance().stat(uuid, url, LifecycleStat.LifecycleStatus.PAGE_DISPLAY, null);
                        // The lifecycle stat and the show tracking both use the same request UUID.
                        PopLayerTracker.getInstance().trackPoplayerShow(uuid);
                    }
                }

            }
        });
    }

    private static void increaseReadTimes(final PopLayerWebView webView) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    HuDongPopRequest popRequest = webView.getPopRequest();
                    if (popRequest != null && popRequest.getConfigItem() != null) {
                        // Counts the read against the config item's uuid on the view, then updates
                        // the stored frequency info for that config; the false argument is passed
                        // as it stands.
                        webView.increaseReadTimes(popRequest.getConfigItem().uuid);

                        PopFrequencyInfoFileHelper.pageInstance().
                                updateConfigFrequencyInfo(HuDongPopRequest.getConfigFromRequest(popRequest), false);
                    }
                }
            }
        });
    }

    /**
     * Returns the first live registered view whose container id equals the request's. It returns
     * null for an empty container id or when nothing matches.
     */
    private static PopLayerWebView findViewByParams(JsParams params) {
        PopLayerWebView targetContainerView = null;
        if (TextUtils.isEmpty(params.getContainerId())) {
            return null;
        }

        synchronized (registeredViews) {
            for (WeakReference<PopLayerWebView> item: registeredViews) {
                if (item == null) {
                    continue;
                }

                PopLayerWebView view = item.get();
                if (view == null) {
                    continue;
                }

                if (TextUtils.equals(view.getContainerId(), params.getContainerId())) {
                    targetContainerView = view;
                    break;
                }
            }
        }

        return targetContainerView;
    }

    /**
     * The threshold in args is a fraction that is scaled to a 0–255 alpha.
     */
    private static void setModalThreshold(final PopLayerWebView webView, final JsParams params) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    try {
                        double modalThreshold = params.getArgs().getDouble("modalThreshold");
                        // The cast truncates: 0.5 gives 127.5, which becomes 127; 1.0 gives 255.
                        webView.setPenetrateAlpha((int) (modalThreshold * 255));
                    } catch (JSONException exception) {
                        // A missing or non-numeric "modalThreshold" lands here, and the alpha is
                        // left unchanged.
                        AssertUtil.fail(exception);
                    }
                }
            }
        });
    }

    /**
     * The result always carries status "1", whatever the action is, whether a view matched, and
     * before any posted action has run. A null params object is the only case that returns an
     * empty object. Unknown actions do nothing.
     */
    public static JSONObject executeJs(JsParams params) {
        JSONObject resultJo = new JSONObject();

        if (params == null) {
            return resultJo;
        }

        PopLayerWebView webView = findViewByParams(params);

        if (TextUtils.equals(params.getAction(), "close")) {
            closePopLayer(webView);
        } else if (TextUtils.equals(params.getAction(), "display")) {
            displayPopLayer(webView);
        } else if (TextUtils.equals(params.getAction(), "increaseReadTimes")) {
            increaseReadTimes(webView);
        } else if (TextUtils.equals(params.getAction(), "setModalThreshold")) {
            setModalThreshold(webView, params);
        }

        try{
            resultJo.put("status", "1");
        }catch (JSONException exception){
            exception.printStackTrace();
        }
        return resultJo;
    }

    /**
     * Called from the PopLayerWebView constructor, so every view built that way can be found by
     * container id.
     */
    public static void registerPopLayerWebView(PopLayerWebView view) {
        if (view == null) {
            return;
        }

        synchronized (registeredViews) {
            registeredViews.add(new WeakReference<PopLayerWebView>(view));
        }
    }
}
