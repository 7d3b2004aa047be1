/*
 * Startup task registered as st_security_guard for the MAIN_CREATE stage, after the wk_manger,
 * security_guard and gateway tasks; its body passes the application to GuardAngelModule.init.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.adapter.security.GuardAngelModule;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "st_security_guard",
    stages = InitStage.MAIN_CREATE,
    depends = {
        "wk_manger",
        "security_guard",
        "gateway"
    }
)
public class STSecurityGuardTask extends STInitTask {

    public STSecurityGuardTask() {
        super("st_security_guard");
    }

    @Override
    public void runTask() {
        GuardAngelModule.init(mApplication);
    }
}
