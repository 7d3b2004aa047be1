package com.alibaba.android.uc.business.radio.view.header;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal list of recently played radio stations in the radio tab header.
 */
public class RadioHeaderRecyclerView extends RecyclerView {

    public RadioHeaderRecyclerView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    /** Stops any fling or smooth scroll at once, e.g. before jumping to a station. */
    public void forceStopScroll() {
        // Also ends a running smooth scroll of the layout manager.
        stopScroll();
    }
}
