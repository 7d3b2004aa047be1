/*
 * Startup task named gateway, scheduled for the MAIN_CREATE stage, whose only work is calling
 * GatewayCenterModule.init, unless AndroidInstantRuntime.support sends runTask to ipc$dispatch
 * instead.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.adapter.lwp.GatewayCenterModule;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "gateway",
    stages = InitStage.MAIN_CREATE
)
public class GatewayCenterTask extends STInitTask {
    private static transient IpChange $ipChange;

    public GatewayCenterTask() {
        // The name passed here matches the name given in the annotation above.
        super("gateway");
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52135")) {
            change.ipc$dispatch("52135", new Object[]{this});
            return;
        }
        GatewayCenterModule.init();
    }
}
