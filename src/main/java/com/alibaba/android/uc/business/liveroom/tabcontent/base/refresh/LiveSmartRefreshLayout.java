/*
 * SmartRefreshLayout subclass with extra footer control and layout guards. finishLoading and
 * switchToLoadingWithoutAnimation act on the footer only when it is a LiveSmartRefreshFooter.
 * finishLoadMore can leave that footer on its failure tip. On attach the content view is brought
 * to the front so it draws over the header and footer. A configuration change closes any open
 * header or footer, and a layout pass whose four bounds are all zero is ignored.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshContent;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class LiveSmartRefreshLayout extends SmartRefreshLayout {
    private static transient IpChange $ipChange;

    /**
     * When set, a failed load-more leaves the footer on its failure tip after the content instead
     * of only flashing it while the footer closes.
     */
    private boolean enableFooterFollowWhenError;

    public LiveSmartRefreshLayout(Context context) {
        super(context);
    }

    public LiveSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing for any other kind of footer. hasMoreData=false shows the failure tip unless
     * the footer is already in no-more state.
     */
    public void finishLoading(boolean hasMoreData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88518")) {
            ipChange.ipc$dispatch("88518", new Object[]{this, Boolean.valueOf(hasMoreData)});
        } else {
            RefreshFooter refreshFooter = getRefreshFooter();
            if (refreshFooter instanceof LiveSmartRefreshFooter) {
                ((LiveSmartRefreshFooter) refreshFooter).switchToFinished(hasMoreData);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88519")) {
            ipChange.ipc$dispatch("88519", new Object[]{this});
        } else {
            super.onAttachedToWindow();
            // bringChildToFront moves the content to the end of the child order, so it draws above
            // the header and footer.
            RefreshContent refreshContent = mRefreshContent;
            if (refreshContent != null) {
                super.bringChildToFront(refreshContent.getView());
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88520")) {
            ipChange.ipc$dispatch("88520", new Object[]{this, newConfig});
        } else {
            super.onConfigurationChanged(newConfig);
            // A header or footer that is open when the configuration changes is closed rather than
            // kept open.
            closeHeaderOrFooter();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88521")) {
            ipChange.ipc$dispatch("88521", new Object[]{this, changed, Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
        } else {
            // an all-zero layout pass is skipped
            if (l == 0 && t == 0 && r == 0 && b == 0) {
            } else {
                // Any non-zero bound passes through; for example, l=0, t=0, r=1080, b=0 still
                // reaches the parent layout.
                super.onLayout(changed, l, t, r, b);
            }
        }
    }

    /**
     * Returns this so the call can be chained like the library's own setters.
     */
    public RefreshLayout setEnableFooterFollowWhenError(boolean enabled) {
        this.enableFooterFollowWhenError = enabled;
        return this;
    }

    public boolean isEnableFooterFollowWhenError() {
        return enableFooterFollowWhenError;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // The parent call runs first so the library's own finish is scheduled. Only a plain
        // failure with the flag on reaches finishLoading. For example, success=false with
        // noMoreData=true skips it, because the footer shows its no-more tip instead.
        RefreshLayout layout = super.finishLoadMore(delayed, success, noMoreData);
        if (!success && !noMoreData && enableFooterFollowWhenError) {
            // The footer keeps the failure tip (and no spinner) until the next load starts.
            finishLoading(false);
        }
        return layout;
    }

    public void switchToLoadingWithoutAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88522")) {
            ipChange.ipc$dispatch("88522", new Object[]{this});
        } else {
            // Setting Loading directly through notifyStateChanged skips the layout's load-more
            // animation before the footer is told to show loading. In no-more state the footer
            // ignores switchToLoading, so only the layout state changes.
            notifyStateChanged(RefreshState.Loading);
            RefreshFooter refreshFooter = getRefreshFooter();
            if (refreshFooter instanceof LiveSmartRefreshFooter) {
                ((LiveSmartRefreshFooter) refreshFooter).switchToLoading();
            }
        }
    }
}
