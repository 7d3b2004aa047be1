/*
 * Carries a header author click to the list component. It arrives with currentIndex set, and the
 * header fragment then fills in the channel ids and channel item.
 */
package com.alibaba.android.uc.business.subscribe.bean;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

public class WeMediaItemClickEventData {
    public WeMediaAuthor weMediaAuthor;
    public int currentIndex;
    public long channelId;
    public long oldChannelId;
    public ChannelItem channelItem;
}
