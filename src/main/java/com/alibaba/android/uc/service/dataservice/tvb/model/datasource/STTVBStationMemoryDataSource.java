/*
 * Keeps the latest channel data per channel id in a plain map that has no expiry of its own.
 */
package com.alibaba.android.uc.service.dataservice.tvb.model.datasource;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;

import java.util.HashMap;
import java.util.Map;

public class STTVBStationMemoryDataSource {
    private Map<Long, STTVBChannelData> channelCache = new HashMap<>();

    public STTVBChannelData queryChannelData(long channelId) {
        return channelCache.get(channelId);
    }

    /**
     * Null removes the entry, so later reads return null and the model falls through to the
     * database.
     */
    public void updateChannelData(long channelId, STTVBChannelData data) {
        if (data == null) {
            channelCache.remove(channelId);
            return;
        }

        channelCache.put(channelId, data);
    }

}
