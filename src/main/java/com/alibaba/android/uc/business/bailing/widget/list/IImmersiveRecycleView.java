/*
 * Declares what a list container must offer its host: positioning and scrolling, data refresh,
 * command forwarding, an empty-state view, scroll listening and teardown.
 */
package com.alibaba.android.uc.business.bailing.widget.list;

import android.view.View;

import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.calteno.open.foundation.utils.event.EventParams;

/**
 * 描述：听单列表接口
 */
public interface IImmersiveRecycleView {
    void destroy();

    void goSelection(int i);

    void notifyDataSetChanged(boolean z);

    boolean processCommand(int i, EventParams eventParams, EventParams eventParams2);

    void scrollToTop(boolean z);

    void setEmptyView(View view);

    void setOnScrollListener(OnFeedsScrollListener onFeedsScrollListener);
}
