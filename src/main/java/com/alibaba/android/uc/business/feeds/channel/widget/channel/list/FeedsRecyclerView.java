/*
 * The feeds list bound to FeedsListAdapter, with over-scroll effects turned off when it is
 * constructed.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class FeedsRecyclerView extends FeedsBaseRecyclerView<FeedsListAdapter> {

    public FeedsRecyclerView(@NonNull Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
