/*
 * Config adapter that does nothing. Unless a dispatch handler is installed for a method's key,
 * observer registration and container setup return without action and every key lookup returns an
 * empty string. PopLayerImpl passes two instances of it to the PopLayer constructor.
 */
package com.alibaba.android.r.poplayer;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 需要在PopLayerImpl构造函数中注册此类
 */

public class ConfigAdapterEmptyImpl implements IConfigAdapter {
    /**
     * When a method's key has a dispatch handler installed here, that handler receives the call
     * and its arguments and supplies the result.
     */
    private static transient IpChange $ipChange;

    @Override
    public void addConfigObserver(Context context, PopLayer popLayer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40")) {
            change.ipc$dispatch("40", new Object[]{this, context, popLayer});
        }
    }

    @Override
    public String getConfigItemByKey(Context context, String configMode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "169")) {
            return (String) change.ipc$dispatch("169", new Object[]{this, context, configMode});
        } else {
            // Empty string rather than null, whatever configMode is.
            return "";
        }
    }

    @Override
    public void initializeConfigContainer(Context context, PopLayer popLayer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "244")) {
            change.ipc$dispatch("244", new Object[]{this, context, popLayer});
        }
    }
}
