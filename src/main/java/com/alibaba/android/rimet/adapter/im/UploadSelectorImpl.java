/*
 * Upload selector that reports LWP upload as supported whenever its method is not replaced at
 * runtime. IMServiceConfig.init registers it with IMModule.
 */
package com.alibaba.android.rimet.adapter.im;

import com.alibaba.dingtalk.cspace.IUploadSelector;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UploadSelectorImpl implements IUploadSelector {

    private static transient IpChange $ipChange;


    @Override
    public boolean isSupportLwp() {
        final IpChange $ipChange = UploadSelectorImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "34450")) {
            return (Boolean) $ipChange.ipc$dispatch("34450", new Object[] { this });
        }
        // A constant; no config or state is consulted.
        return true;
    }
}
