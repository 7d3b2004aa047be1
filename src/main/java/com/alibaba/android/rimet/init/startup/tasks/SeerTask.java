/*
 * Main-thread MAIN_CREATE task, after db, that initializes Seer statistics through
 * StatisticsHelper and subscribes to StartupDataFlow. Command 24 carrying the
 * MAIN_FIRST_ACT_CREATE stage starts the Seer upload and records the boot state.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.adapter.seer.StatisticsHelper;
import com.alibaba.android.rimet.biz.tracker.HomeTracker;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.seer.adapter.Seer;

/**
 * @Description Seer启动器
 */
@STInitDesc(
        name = "seer",
        mainThread = true,
        stages = InitStage.MAIN_CREATE,
        depends = {"db"}
)
public class SeerTask extends STInitTask {

    public SeerTask() {
        super("seer", true);
        observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage initMessage) {
        super.handleMessage(initMessage);
        // The stage is compared by identity, which works because each enum constant is a single
        // instance; the content must be the enum itself, not its name.
        if (initMessage.command() == 24 && initMessage.getContent() == InitStage.MAIN_FIRST_ACT_CREATE){
            Seer.getLifecycleManager().doUploadStart();
            HomeTracker.trackBootState();
        }
    }

    @Override
    public void runTask() {
        StatisticsHelper.initSeer(mApplication);
    }


}
