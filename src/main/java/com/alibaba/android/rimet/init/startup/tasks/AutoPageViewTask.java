/*
 * Starts automatic page view detection by calling PageServiceManager.instance().init() when the
 * auto_pv task runs.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.pagedetector.PageServiceManager;

/**
 * Runs on the main thread in the MAIN_CREATE stage and declares foundation as its dependency.
 */
@STInitDesc(
        name = "auto_pv",
        depends = "foundation",
        stages = InitStage.MAIN_CREATE,
        mainThread = true
)
public class AutoPageViewTask extends STInitTask {

    private static transient IpChange $ipChange;

    public AutoPageViewTask() {
        super("auto_pv");
    }

    @Override
    public void runTask() {
        if(AndroidInstantRuntime.support($ipChange, "51893")){$ipChange.ipc$dispatch("51893", new Object[]{this});return;}
        PageServiceManager.instance().init();
    }
}
