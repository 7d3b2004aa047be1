/*
 * Defines a carousel page that fills itself with a subclass-supplied center view when constructed
 * and records the tab index and tab count its owning carousel assigns. It is registered as a tab
 * scroll listener, but the scroll and shown-index callbacks are empty hooks for subclasses.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.foundation.utils.event.IObserver;

public abstract class BaseCarouselItemView extends FrameLayout implements TabPager.TabScrollChangedListener {
    protected int mIndex;
    private IObserver observer;
    private int tabCount;

    public BaseCarouselItemView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        // Runs inside the constructor, so subclass fields are still unassigned when
        // buildCenterView is called; only the passed arguments are reliable there.
        addCenterView();
    }

    private void addCenterView() {
        View centerView = buildCenterView(getContext(), observer);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A null center view is allowed and simply leaves the page empty.
        if (centerView != null) {
            addView(centerView, layoutParams);
        }
    }

    public abstract View buildCenterView(Context context, IObserver observer);

    public int getTabIndex() {
        return mIndex;
    }

    @Override
    public void onTabScrolling(int offset, int resId, int distance, boolean scrolling) {
    }

    public void setTabCount(int tabCount2) {
        this.tabCount = tabCount2;
    }

    public void setTabIndex(int index) {
        this.mIndex = index;
    }

    public void updateCurrentShownTabIndex(int resId) {
    }
}
