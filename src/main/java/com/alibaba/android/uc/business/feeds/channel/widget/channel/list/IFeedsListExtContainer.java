package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.view.View;

/**
 * Lets callers add and remove header views on a feeds list.
 */
public interface IFeedsListExtContainer {

    /**
     * Add user-defined header view.
     */
    void addHeaderView(View view);

    /**
     * Remove user-defined header view.
     */
    boolean removeHeaderView(View view);
}
