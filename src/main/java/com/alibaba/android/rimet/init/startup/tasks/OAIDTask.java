/*
 * Initializes the OAID helper with the application at main-create time, after the trace task has
 * run.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.oaid.MiitHelper;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * 声明OAID信息
 */
@STInitDesc(name = "oaid",
        stages = InitStage.MAIN_CREATE,
        depends = "trace")
public class OAIDTask extends STInitTask {

    @Override
    public void runTask() {
        MiitHelper.getInstance().init(mApplication);
    }
}
