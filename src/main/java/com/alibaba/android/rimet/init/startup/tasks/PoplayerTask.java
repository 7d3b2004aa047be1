/*
 * Startup task that, on the main thread when the first activity is created, initializes
 * PoplayerHelper's page service with the application.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.adapter.poplayer.PoplayerHelper;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "poplayer", stages = {InitStage.MAIN_FIRST_ACT_CREATE}, mainThread = true)
public class PoplayerTask extends STInitTask {

    public PoplayerTask() {
        super("poplayer", true);
    }

    @Override
    public void runTask() {
        PoplayerHelper.initPageService(mApplication);
    }

}
