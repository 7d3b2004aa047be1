/*
 * Acts as an IChannelsRepository that stores nothing. Every list method hands null to a non-null
 * callback, refresh-time reads return 0, and all writes do nothing.
 */
package com.calteno.open.feeds.model.database.manager;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.manager.api.IChannelsRepository;

import java.util.List;

public class ChannelsRepositoryNone implements IChannelsRepository {
    /**
     * A null callback is accepted and skipped; the input list is ignored, as in the other list
     * methods.
     */
    @Override
    public void mergeChannelList(List<ChannelItem> newChannels,
                                 DataCallback<List<ChannelItem>> mergeOverCallback) {
        if (mergeOverCallback != null) {
            mergeOverCallback.onDataCallback(null);
        }
    }

    @Override
    public void readChannelList(DataCallback<List<ChannelItem>> dataCallback) {
        if (dataCallback != null) {
            dataCallback.onDataCallback(null);
        }
    }

    @Override
    public void replaceChannelList(List<ChannelItem> newChannels,
                                   DataCallback<List<ChannelItem>> mergeOverCallback) {
        if (mergeOverCallback != null) {
            mergeOverCallback.onDataCallback(null);
        }
    }

    @Override
    public void saveChannelList(List<ChannelItem> newChannels,
                                DataCallback<List<ChannelItem>> mergeOverCallback) {
        if (mergeOverCallback != null) {
            mergeOverCallback.onDataCallback(null);
        }
    }

    @Override
    public long readChannelRefreshTime(long channelId) {
        // Returns 0 for any channel id, since nothing is stored.
        return 0l;
    }

    @Override
    public long readSubChannelRefreshTime(long channelId, long subChannelId) {
        return 0l;
    }

    @Override
    public void resetChannelRefreshTime(long channelId) {
    }

    @Override
    public void saveChannelRefreshTime(long channelId, long refreshTime) {
    }

    @Override
    public void saveSubChannelRefreshTime(long channelId, long subChannelId, long refreshTime) {
    }

    @Override
    public void updateChannelItem(ChannelItem originChannel, ChannelItem dbChannel, ChannelItem updateChannel) {
    }
}
