/*
 * Registers a startup task named monkey in the main-create stage, ordered after the dingtalkbase,
 * user and doraemon tasks.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "monkey",
        stages = InitStage.MAIN_CREATE,
        depends = {"dingtalkbase","user","doraemon"}
)
public class MonkeyTask extends STInitTask {
    @Override
    public void runTask() {
    }
}
