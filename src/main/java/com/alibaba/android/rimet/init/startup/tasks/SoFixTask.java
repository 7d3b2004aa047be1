/*
 * Startup task for the so_fix stage of main creation, declared to depend on six other tasks; its
 * whole job is calling SoDynamicHelp.init().
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.instantfix.SoDynamicHelp;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * so 热修初始化
 *
 */
@STInitDesc(name = "so_fix"
    , depends = {"foundation", "agua", "seer", "download", "security_guard", "doraemon"}
    , stages = InitStage.MAIN_CREATE)
public class SoFixTask extends STInitTask {
    @Override
    public void runTask() {
        SoDynamicHelp.init();
    }
}
