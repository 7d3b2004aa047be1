/*
 * Default policy that dispatchMdUrl uses when the caller supplies none. It allows MD-protocol
 * links unless the dispatch hook answers instead.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MdUrlDispatcherPolicy implements MdUrlDispatcher.UrlDispatcherPolicy{
    private static transient IpChange $ipChange;

    @Override
    public boolean enableDingtalkUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75627")) {
            return (Boolean) change.ipc$dispatch("75627", new Object[]{this});
        } else {
            // Enabled unconditionally.
            return true;
        }
    }
}
