/*
 * Startup task named httpdns for the MAIN_IDLE stage that sets up HttpDnsHelper when a switch
 * allows it, then always initializes HttpDnsManager.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.android.rimet.adapter.httpdns.HttpDnsManager;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "httpdns",
    stages = InitStage.MAIN_IDLE
)
public class HttpDnsTask extends STInitTask {
    private static transient IpChange $ipChange;

    public HttpDnsTask() {
        super("httpdns");
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53185")) {
            change.ipc$dispatch("53185", new Object[]{this});
            return;
        }
        // execute_http_dns, default true. When it is off, HttpDnsHelper is not touched here, but
        // HttpDnsManager.init below still runs.
        if (LaunchOptGrayHelper.readSwitchConfig("execute_http_dns", true)) {
            HttpDnsHelper.getInstance(mApplication);
            // Logging is enabled only in Doraemon debug mode, through a second getInstance call
            // with the same application.
            if (Doraemon.isDebugMode()) {
                HttpDnsHelper.getInstance(mApplication).setLogEnabled(true);
            }
        }
        HttpDnsManager.init(mApplication);
    }
}
