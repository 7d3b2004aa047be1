/*
 * Gives ConnectionListener implementers empty defaults for both callbacks, so a subclass overrides
 * only the events it needs; each default only offers the call to the runtime dispatcher and then
 * does nothing.
 */
package com.alibaba.wukong;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbstractConnectionListener implements ConnectionListener {
    private static transient IpChange $ipChange;

    @Override
    public void onConnected() {
        // If no dispatcher is installed or it declines this key, the method falls through and does
        // nothing.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6")) {
            ipChange.ipc$dispatch("6", new Object[]{this});
        }
    }

    @Override
    public void onDisconnected(String error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103")) {
            ipChange.ipc$dispatch("103", new Object[]{this, error});
        }
    }
}
