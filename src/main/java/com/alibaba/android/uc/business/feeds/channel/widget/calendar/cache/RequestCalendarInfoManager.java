/*
 * A process-wide store of the last RequestCalendarParam saved for each channel id, reached through
 * instance(), whose holder interface creates the single instance the first time it is used. get
 * returns null for a channel with nothing saved, save replaces any earlier entry and clear drops
 * all channels.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache;

import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.api.service.article.RequestCalendarParam;

import java.util.HashMap;
import java.util.Map;

public class RequestCalendarInfoManager {

    private Map<Long, RequestCalendarParam> cache = new HashMap<>();

    private RequestCalendarInfoManager() {
    }

    private interface SingletonHolder {
        RequestCalendarInfoManager INSTANCE = new RequestCalendarInfoManager();
    }

    public static RequestCalendarInfoManager instance() {
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        cache.clear();
    }

    @Nullable
    public RequestCalendarParam get(long channelId) {
        return cache.get(channelId);
    }

    public void remove(long channelId) {
        cache.remove(channelId);
    }

    public void save(long channelId, RequestCalendarParam param) {
        cache.put(channelId, param);
    }

}
