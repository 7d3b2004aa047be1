/*
 * Declares the channel model operations: finding a channel item, resetting or saving refresh times
 * in milliseconds for channels and sub-channels, and applying a ChannelUpdateInterval to the
 * channel list.
 */
package com.calteno.open.feeds.model.innermodel.channel;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

public interface IChannelModelService {

    ChannelItem findChannelItem(long channelId, boolean isChannelSelected);

    void resetChannelRefreshTime(long channelId);

    void saveChannelRefreshTime(long channelId, long refreshTimeMs);

    void saveSubChannelRefreshTime(long parentId, long channelId, long refreshTimeMs);

    void setChannelListUpdateInterval(@NonNull ChannelUpdateInterval updateInterval);
}
