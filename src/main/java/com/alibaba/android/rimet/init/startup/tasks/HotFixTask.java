/*
 * Startup task named hot_fix, run at MAIN_CREATE after the tasks named dingtalkbase, doraemon and
 * seer. It gives InstantPatchUtil the application context, then asks the instance returned by
 * getInstance to handle a hot patch with true as its argument.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.instantfix.InstantPatchUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "hot_fix",
    depends = {
        "dingtalkbase",
        "doraemon",
        "seer"
    },
    stages = InitStage.MAIN_CREATE
)
public class HotFixTask extends STInitTask {
    private static transient IpChange $ipChange;

    public HotFixTask() {
        super("hot_fix");
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54464")) {
            change.ipc$dispatch("54464", new Object[]{this});
            return;
        }
        InstantPatchUtil.setContext(mApplication);
        InstantPatchUtil.getInstance().handleHotPatch(true);
    }
}
