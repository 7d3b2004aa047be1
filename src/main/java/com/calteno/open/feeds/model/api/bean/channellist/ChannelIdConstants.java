/*
 * Both the default and the invalid channel id share the value -1.
 */
package com.calteno.open.feeds.model.api.bean.channellist;

public interface ChannelIdConstants {

    /**
     * 频道默认id，-1
     */
    long CHANNEL_DEFAULT_ID = -1L;

    /**
     * 无效的频道ID
     */
    long CHANNEL_INVALID_ID = -1;
}
