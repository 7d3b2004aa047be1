/*
 * Layer-manager adapter with no configuration source. Unless a dispatch handler is installed for a
 * method's key, observer registration and container initialization do nothing, and getConfigByKey
 * returns an empty string for every key. PopLayerImpl passes an instance of it as the last
 * PopLayer constructor argument.
 */
package com.alibaba.android.r.poplayer;

import com.alibaba.poplayer.layermanager.ILayerMgrAdapter;
import com.alibaba.poplayer.layermanager.LayerManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 需要在PopLayerImpl构造函数中注册此类
 */

public class LayerMgrAdapterImpl implements ILayerMgrAdapter {
    private static transient IpChange $ipChange;

    @Override
    public void addConfigObserver(LayerManager layerManager) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1950")) {
            change.ipc$dispatch("1950", new Object[]{this, layerManager});
        }
    }

    @Override
    public String getConfigByKey(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1982")) {
            return (String) change.ipc$dispatch("1982", new Object[]{this, key});
        } else {
            // Empty string, not null, whatever the key.
            return "";
        }
    }

    @Override
    public void initializeConfigContainer(LayerManager layerManager) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2119")) {
            change.ipc$dispatch("2119", new Object[]{this, layerManager});
        }
    }
}
