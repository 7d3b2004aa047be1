package com.alibaba.poplayer.track.adapter;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.Map;

/**
 * Receives PopLayer's user-track events.
 */
public interface IUserTrackAdapter {
    /**
     * @param key    event kind (e.g. "containerLifeCycle")
     * @param name   page the popup belongs to
     * @param config the popup's config, may be null
     * @param params event details
     */
    void track(String key, String name, BaseConfigItem config, Map<String, String> params);
}
