/*
 * Keeps, per web view, the listeners that want to hear when its scrolling settles to idle, and
 * notifies them when asked. register and unRegister maintain a map from view to listener list,
 * creating a list on a view's first registration and dropping it when its last listener leaves, so
 * needsCareScrollIdle can answer from whether the map is empty. One instance, obtained through
 * getInstance, is shared by all callers.
 */
package com.alibaba.android.uc.service.web.adapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebScrollListenerManager {
    private static transient IpChange $ipChange;
    /**
     * A view stays a key, and so stays referenced, until its last listener is unregistered.
     */
    private final Map<WebView, List<OnWebScrollListener>> listenersByView = new HashMap();

    private WebScrollListenerManager() {
    }

    public static WebScrollListenerManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98990")) {
            return (WebScrollListenerManager) change.ipc$dispatch("98990", new Object[0]);
        }
        // The holder class is initialised on first access, and JVM class initialisation builds
        // INSTANCE exactly once.
        return SingletonHolder.INSTANCE;
    }

    public boolean needsCareScrollIdle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98991")) {
            return ((Boolean) change.ipc$dispatch("98991", new Object[]{this})).booleanValue();
        }
        // True while any view still has an entry; unRegister removes emptied lists, so this turns
        // false once the last listener of the last view is gone.
        return !CollectionUtil.isEmpty(this.listenersByView);
    }

    public void notifyScrollStateChangedToIdle(WebView webView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98992")) {
            change.ipc$dispatch("98992", new Object[]{this, webView});
        } else if (!this.listenersByView.isEmpty() && webView != null) {
            List<OnWebScrollListener> list = this.listenersByView.get(webView);
            if (!CollectionUtil.isEmpty(list)) {
                for (OnWebScrollListener onWebScrollListener : list) {
                    onWebScrollListener.onScrollStateChangedToIdle(webView);
                }
            }
        }
    }

    public void register(WebView webView, OnWebScrollListener onWebScrollListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98993")) {
            change.ipc$dispatch("98993", new Object[]{this, webView, onWebScrollListener});
            return;
        }
        List<OnWebScrollListener> list = this.listenersByView.get(webView);
        if (list == null) {
            list = new ArrayList<>();
            this.listenersByView.put(webView, list);
        }
        // There is no duplicate or null check, so the same listener added twice is notified twice.
        list.add(onWebScrollListener);
    }

    public void unRegister(WebView webView, OnWebScrollListener onWebScrollListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98994")) {
            change.ipc$dispatch("98994", new Object[]{this, webView, onWebScrollListener});
            return;
        }
        List<OnWebScrollListener> list = this.listenersByView.get(webView);
        if (!CollectionUtil.isEmpty(list)) {
            // Example: register A and B on view V; unRegister A leaves [B] and keeps V, then
            // unRegister B empties the list, removes V, and makes needsCareScrollIdle false if V
            // was the only view.
            list.remove(onWebScrollListener);
            if (list.isEmpty()) {
                this.listenersByView.remove(webView);
            }
        }
    }

    private static final class SingletonHolder {
        private static final WebScrollListenerManager INSTANCE = new WebScrollListenerManager();
    }
}
