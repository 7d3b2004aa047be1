/*
 * Singleton that forwards PopLayer track events to a single IUserTrackAdapter, or logs them when
 * none is registered. registerUserTrackAdapter may run at any time; each trackAction reads the
 * adapter once, so one event goes wholly to the adapter seen at that moment.
 */
package com.alibaba.poplayer.track;

import com.alibaba.poplayer.track.adapter.IUserTrackAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands PopLayer's track events to the registered adapter.
 */
public final class UserTrackManager {

    private static final UserTrackManager INSTANCE = new UserTrackManager();

    private volatile IUserTrackAdapter mAdapter;

    public static UserTrackManager instance() {
        return INSTANCE;
    }

    private UserTrackManager() {
    }

    public void registerUserTrackAdapter(IUserTrackAdapter adapter) {
        mAdapter = adapter;
    }

    public void trackAction(String key, String name, BaseConfigItem config, Map<String, String> params) {
        // The volatile field is read once, so a concurrent registerUserTrackAdapter cannot null or
        // swap the adapter between the check and the call.
        IUserTrackAdapter adapter = mAdapter;
        // The adapter always gets a new map, empty when params is null, so changes it makes never
        // reach the caller's map.
        Map<String, String> copy = params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
        if (adapter == null) {
            PopLayerLog.Logi("track %s %s %s %s", key, name, config != null ? config.uuid : null, copy);
            return;
        }
        try {
            adapter.track(key, name, config, copy);
        } catch (RuntimeException e) {
            PopLayerLog.dealException("trackAction error", e);
        }
    }
}
