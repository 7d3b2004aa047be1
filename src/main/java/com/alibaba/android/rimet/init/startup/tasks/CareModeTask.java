package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.calteno.open.rlog.RLog;

/**
 * Settles the care (elder) mode for this process once the remote config is there: care mode
 * stays "offline" (on, with the setting page switched off remotely) for the whole run.
 */
public class CareModeTask extends STInitTask {

    public CareModeTask() {
        super("care_mode");
    }

    @Override
    public void runTask() {
        boolean offLine = CareModeManager.checkOffLineCareMode();
        RLog.i("AppLaunch", "care_mode", "local:" + CareModeManager.getLocalSwitch()
                + " remote:" + CareModeManager.getRemoteSwitch() + " offline:" + offLine);
    }
}
