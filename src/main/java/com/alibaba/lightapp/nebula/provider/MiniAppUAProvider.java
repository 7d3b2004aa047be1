/*
 * Builds the web container's user agent string by appending the custom agent from WKManager to the
 * agent it receives.
 */
package com.alibaba.lightapp.nebula.provider;

import com.alibaba.wukong.WKManager;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppUAProvider implements H5UaProvider {
    private static transient IpChange $ipChange;

    @Override
    public String getUa(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41142")) {
            return (String) change.ipc$dispatch("41142", new Object[]{this, str});
        }
        // A single space joins the two, so "Base/1" and "Custom/2" give "Base/1 Custom/2"; a null
        // input appears as the text "null".
        return String.format("%s %s", new Object[]{str, WKManager.getCustomUserAgentV2()});
    }
}
