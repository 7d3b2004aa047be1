package com.alibaba.android.uc.service.web.view;

import android.view.View;

import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.service.web.view.listener.OnScrollBarShowListener;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.calteno.open.foundation.utils.event.IProcessor;

/**
 * The native list shown under the web page of an article detail page (comments and the like).
 * {@link DetailScrollView} places it below the page and scrolls the two as one; the web controller
 * passes it page changes and commands.
 */
public interface IDetailListView extends WindowSwipeHelper.IScrollable, IProcessor {

    /** The view that is placed under the web page. */
    View getListViewContainer();

    /** Negative direction: can the list scroll towards its top; positive: towards its end. */
    boolean canScrollVertically(int direction);

    void customScrollBy(int distance);

    /** Continues a fling in the list; false when the list did not take it. */
    boolean startFling(int velocityY);

    void scrollToFirst();

    void onScrolled(int dx, int dy);

    void onListVisibilityChanged(boolean visible);

    void onWebSourceChange(WebSource webSource);

    void setScrollView(DetailScrollView detailScrollView);

    void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener);
}
