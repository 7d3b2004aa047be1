/*
 * Log adapter registered by PopLayerImpl. Loge and Logi discard their messages unless a dispatch
 * handler is installed for their keys, in which case the message is forwarded to it.
 */
package com.alibaba.android.r.poplayer;

import com.alibaba.poplayer.norm.ILogAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LogAdapterImpl implements ILogAdapter {
    private static transient IpChange $ipChange;

    @Override
    public void Loge(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2331")) {
            change.ipc$dispatch("2331", new Object[]{this, str});
        }
    }

    @Override
    public void Logi(String str, Object... objArr) {
        IpChange change = $ipChange;
        // The format arguments are passed as a single array element, not spread out.
        if (AndroidInstantRuntime.support(change, "2412")) {
            change.ipc$dispatch("2412", new Object[]{this, str, objArr});
        }
    }
}
