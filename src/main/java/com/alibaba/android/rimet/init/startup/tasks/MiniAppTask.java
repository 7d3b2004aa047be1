/*
 * At boot-finished in the MAIN and TOOLS processes, hands mini-app initialization of the light-app
 * runtime to ThreadManager.execute instead of running it inline.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

/**
* 移动作业初始化任务
*/
@STInitDesc(name = "mini_app",
        stages = InitStage.MAIN_BOOT_FINISHED,
        process = {InitProcess.MAIN, InitProcess.TOOLS})
public class MiniAppTask extends STInitTask {
    @Override
    public void runTask() {
        // runTask returns as soon as the work is queued, so later tasks do not wait for mini-app
        // setup.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                LightAppRuntimeReverseInterface.getInterfaceImpl().initMiniApp();
            }
        });
    }
}
