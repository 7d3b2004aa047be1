/*
 * Plain data holder for a channel id, previous channel id, current index and channel item.
 */
package com.alibaba.android.uc.business.filter.model;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

public class TabClickEventData {
    public long channelId;
    public ChannelItem channelItem;
    public int currentIndex;
    public long oldChannelId;
}
