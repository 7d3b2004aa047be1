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
    default void track(String key, String name, BaseConfigItem config, Map<String, String> params) {
        track(key, name, config, params, false);
    }

    /**
     * The same, saying whether the event should be sent at once. An adapter overrides one of the
     * two track methods; each hands on to the other.
     */
    default void track(String key, String name, BaseConfigItem config, Map<String, String> params, boolean realTimeEnable) {
        track(key, name, config, params);
    }
}
