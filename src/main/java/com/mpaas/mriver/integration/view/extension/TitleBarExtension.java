/*
 * Keeps one Page's title bar in step with its web content and reports title taps to the page's
 * render side. The page arrives through setNode as a weak reference, so each method checks that it
 * is still alive. getTitleBar resolves the bar through the page context on every call and may
 * return null. onReceivedTitle copies a received title into the bar unless the page is a MINI
 * embed, and onTitleClick sends a "titleClick" event.
 */
package com.mpaas.mriver.integration.view.extension;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint;

import java.lang.ref.WeakReference;

@Keep
public class TitleBarExtension implements TitleBarTitleClickPoint, NodeAware<Page>, ReceivedTitlePoint {
    private WeakReference<Page> mPageRef;
    private static final String TAG = "MrAriverInt:TitleBarExtension";

    private TitleBar getTitleBar() {
        if (mPageRef != null && mPageRef.get() != null) {
            PageContext pageContext = mPageRef.get().getPageContext();
            if (pageContext != null) {
                return pageContext.getTitleBar();
            }
        }
        return null;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        // MINI embeds keep their current title. FULL embeds and every other embed type end in the
        // same setTitle call, with empty extra strings and false.
        if (mPageRef != null && mPageRef.get() != null && EmbedType.MINI == mPageRef.get().getEmbedType()) {
            RVLogger.d(TAG, "mini embed webView onReceivedTitle don't change title");
            return;
        }
        if (mPageRef != null && mPageRef.get() != null && EmbedType.FULL == mPageRef.get().getEmbedType()) {
            RVLogger.d(TAG, "full embed webView onReceivedTitle  force update  title");
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setTitle(title, "", "", "", false);
            }
            return;
        }
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title, "", "", "", false);
        }
    }

    @Override
    public void onSubTitleClick() {
    }

    @Override
    public void onTitleClick() {
        if (null != mPageRef) {
            Page page = mPageRef.get();
            if (null != page) {
                // Sends the event with null data and a null callback. Nothing is sent once the
                // page has been collected.
                MriverEngine.sendToRender(page, "titleClick", null, null);
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void setNode(WeakReference<Page> weakReference) {
        // Until this is called, mPageRef is null and each handler does nothing.
        this.mPageRef = weakReference;
    }
}
