/*
 * Stand-in for com.uc.webview.export.extension.RenderProcessGoneDetail (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: why a page's render process went away.
 */
package com.uc.webview.export.extension;

public class RenderProcessGoneDetail {
    private final boolean mDidCrash;
    private final int mRendererPriorityAtExit;

    public RenderProcessGoneDetail(boolean didCrash, int rendererPriorityAtExit) {
        mDidCrash = didCrash;
        mRendererPriorityAtExit = rendererPriorityAtExit;
    }

    public boolean didCrash() {
        return mDidCrash;
    }

    public int rendererPriorityAtExit() {
        return mRendererPriorityAtExit;
    }
}
