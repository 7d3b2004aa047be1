/*
 * Adds six named channel ids of type long to those inherited from ChannelIdConstants, so any class
 * implementing this interface sees both sets unqualified.
 */
package com.alibaba.android.uc.business.feeds.model.bean.channellist;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelIdConstants;

public interface STChannelIdConstants extends ChannelIdConstants {
    public static final long CHANNEL_LIGHT_ID = 909;
    public static final long CHANNEL_RADIO_ID = 100004;
    public static final long CHANNEL_SPRING_FESTIVAL_ID = 2019;
    public static final long CHANNEL_SUBSCRIPTION_ID = 801;
    public static final long CHANNEL_WATCH_TV_ID = 10038;
    public static final long CHANNEL_WEMEDIA_ID = 777;
}
