package com.alibaba.poplayer.layermanager;

/**
 * Source of the layer manager's own settings (e.g. how many popups may show at once).
 */
public interface ILayerMgrAdapter {

    void addConfigObserver(LayerManager layerManager);

    /**
     * The setting's value, or "" when unset.
     */
    String getConfigByKey(String key);

    void initializeConfigContainer(LayerManager layerManager);
}
