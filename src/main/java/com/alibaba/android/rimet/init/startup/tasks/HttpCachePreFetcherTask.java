/*
 * Startup task named http_pre_fetcher, scheduled for MAIN_IDLE, that calls
 * HttpCacheHelper.initHttpCache. It declares no constructor, so the superclass's no-argument
 * constructor is used implicitly.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.lightapp.runtime.HttpCacheHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "http_pre_fetcher",
    stages = InitStage.MAIN_IDLE
)
public class HttpCachePreFetcherTask extends STInitTask {
    private static transient IpChange $ipChange;

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53414")) {
            change.ipc$dispatch("53414", new Object[]{this});
            return;
        }
        HttpCacheHelper.initHttpCache();
    }
}
