package com.alibaba.android.uc.business.feeds.viewfactory.listview;

import android.widget.BaseAdapter;

/**
 * Adapter of a channel's feeds list: rows come from the channel's stored card data.
 */
public abstract class STBaseFeedsAdapter extends BaseAdapter {

    public STBaseFeedsAdapter() {
    }

    public abstract long getChannelId();

    /** Points the adapter at another channel's data. */
    public abstract void setChannelId(long channelId);

    /** Number of cards the channel holds (may differ from getCount while a reload is pending). */
    public abstract int getStoredItemCount();
}
