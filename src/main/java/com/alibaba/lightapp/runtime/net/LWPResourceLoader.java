/*
 * Loader variant whose load never fetches anything: it records a trace event for the URL and then
 * reports failure with the message "offline". The constructor passes its arguments unchanged to
 * ResourceLoader.
 */
package com.alibaba.lightapp.runtime.net;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class LWPResourceLoader extends ResourceLoader {
    private static transient IpChange $ipChange;

    LWPResourceLoader(ILoaderContext loaderContext, String url, Map<String, String> headers, HydroInputStream hydroInputStream) throws ResourceLoaderException {
        super(loaderContext, url, headers, hydroInputStream);
    }

    @Override
    void load(ResourceLoader.LoaderCallback loaderCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63303")) {
            ipChange.ipc$dispatch("63303", new Object[]{this, loaderCallback});
            return;
        }
        // The trace is written even when no callback is given, so the attempt is recorded either
        // way.
        RuntimeTrace.trace("lwp", getUrl(), "lwpResourceExcute");
        if (loaderCallback != null) {
            loaderCallback.onError("offline");
        }
    }
}
