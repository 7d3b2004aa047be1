/*
 * Abstract bridge between HsNavigation and a native bar. The one-argument setActionBarTitle reuses
 * mTitleAlignLeft, the alignment a subclass last stored, so re-titling keeps the current layout.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom.hs;

import com.uc.webview.export.WebView;

public abstract class HsNavigationModel {
    protected boolean mTitleAlignLeft = false;

    HsNavigationModel() {}

    public abstract void goBack();

    public abstract void doUpdateVisitedHistory(WebView webView, String url, boolean isReload);

    public abstract void hideActionBar(boolean hidden);

    public abstract void setActionBarTitle(String title, boolean titleAlign);

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, mTitleAlignLeft);
    }
}
