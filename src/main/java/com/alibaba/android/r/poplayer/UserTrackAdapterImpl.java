/*
 * User-track adapter that PopLayerImpl registers with UserTrackManager. track records nothing
 * unless a dispatch handler is installed for its key, in which case the key, name, config item and
 * params are forwarded to it.
 */
package com.alibaba.android.r.poplayer;

import com.alibaba.poplayer.track.adapter.IUserTrackAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class UserTrackAdapterImpl implements IUserTrackAdapter {
    private static transient IpChange $ipChange;

    @Override
    public void track(String key, String name, BaseConfigItem baseConfigItem, Map<String, String> params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3655")) {
            change.ipc$dispatch("3655", new Object[]{this, key, name, baseConfigItem, params});
        }
    }
}
