/*
 * Web view callback bound to one Page. It supplies that page's embed view manager and fans
 * over-scroll events out to registered listeners. Otherwise it does nothing: it returns null for
 * embed views and snapshots and ignores embed view lifecycle events. Listeners are added through
 * setMROverScrollListener, read by overScrollBy, and never removed.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MRAPWebViewListener implements APWebViewListener {

    private static String TAG = "AriverEngine:MRAPWebViewListener";
    private Page page;

    /**
     * Created on the first non-null registration; until then it stays null and overScrollBy
     * notifies no one.
     */
    private List<MROverScrollListener> overScrollListeners;

    public MRAPWebViewListener(Page page) {
        this.page = page;
    }

    @Override
    public View getEmbedView(int viewId, int supportType, String src, String url, Map<String, String> customParams) {
        return null;
    }

    @Override
    public IEmbedViewManager getEmbedViewManager() {
        // Looked up through the page context on every call rather than cached, so the result
        // follows whatever manager that context holds at the time.
        return page.getPageContext().getEmbedViewManager();
    }

    @Override
    public Bitmap getSnapshot(int viewId, int supportType, String src, String url, Map<String, String> customParams) {
        return null;
    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void onEmbedViewAttachedToWebView(int viewId, int supportType, String src, String url, Map<String, String> customParams) {

    }

    @Override
    public void onEmbedViewDestory(int viewId, int supportType, String src, String url, Map<String, String> customParams) {

    }

    @Override
    public void onEmbedViewDetachedFromWebView(int viewId, int supportType, String src, String url, Map<String, String> customParams) {

    }

    @Override
    public void onEmbedViewParamChanged(int viewId, int supportType, String src, String url, Map<String, String> customParams, String[] paramKeys, String[] paramValues) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int viewId, int supportType, String src, String url, Map<String, String> customParams, int visibility) {

    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY) {
        RVLogger.d(TAG, "overScrollBy: " + deltaX + ", " + deltaY + ", " + scrollX + ", " + scrollY);
        if (overScrollListeners != null) {
            for (MROverScrollListener listener : overScrollListeners) {
                listener.onOverScrolled(deltaX, deltaY, scrollX, scrollY);
            }
        }
        return false;
    }

    /**
     * Despite the setter name, this appends: earlier listeners are kept, null is ignored, and
     * registering the same listener twice makes it run twice per event.
     */
    public void setMROverScrollListener(MROverScrollListener listener) {
        if (listener != null) {
            if (overScrollListeners == null) {
                overScrollListeners = new ArrayList<>();
            }
            overScrollListeners.add(listener);
        }
    }
}
