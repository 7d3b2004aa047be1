/*
 * Initializes multi-screen video support with the application at the idle stage, on the main
 * thread as its annotation requests.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.uc.service.video.controller.multiscreen.MultiScreenManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * 多屏支持
 */
@STInitDesc(name = "multi_screen",
        stages = InitStage.MAIN_IDLE,
        mainThread = true)
public class MultiScreenTask extends  STInitTask {
    @Override
    public void runTask() {
        //初始化
        MultiScreenManager.initMultiScreen(mApplication);
    }
}
