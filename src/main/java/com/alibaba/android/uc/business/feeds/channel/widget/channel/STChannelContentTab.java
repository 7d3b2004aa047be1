package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * The article tab of a channel when the list container upgrade is off (content type
 * VIEW_TYPE_ARTICLE). It offers the same tab contract as the upgraded tab (load, refresh, delete
 * with animation, sync after reading) and shows the channel with the same feeds list, so both
 * settings give the user a working channel.
 */
public class STChannelContentTab extends FeedsChannelListView {

    public STChannelContentTab(Context context, IObserver observer) {
        super(context, observer);
    }
}
