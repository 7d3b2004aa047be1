/*
 * Starts the sport service once boot has finished, but only for a logged-in user; with no login
 * the task does nothing.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.qgsport.sportmoduleinterface.SportInterface;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "sport"
        , stages = {InitStage.MAIN_BOOT_FINISHED}
)
public class SportTask extends STInitTask {

    public SportTask() {
        super("sport");
    }

    @Override
    public void runTask() {
        if (LaunchService.isLogin()) {
            SportInterface.getInterfaceImpl().startSportService(mApplication, true);
        }
    }
}
