package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;

/**
 * Source of popup configs. getConfigItemByKey with the trigger's observer key answers the config
 * keys as a comma-separated list; with a config key it answers that config's JSON.
 */
public interface IConfigAdapter {

    /**
     * Starts watching the source; on a change call popLayer.updateCacheConfigAsync.
     */
    void addConfigObserver(Context context, PopLayer popLayer);

    String getConfigItemByKey(Context context, String key);

    /**
     * First load of the source; when done call popLayer.updateCacheConfigAsync.
     */
    void initializeConfigContainer(Context context, PopLayer popLayer);
}
