package com.alibaba.android.rimet.init.startup.tasks;

import cn.alrebex.android.BuildConfig;

import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.Foundation;

/**
 * First task of every process: sets the build's environment (debug, gray or release, online or
 * offline server, monkey runs) on Foundation and Doraemon before any other module reads it.
 */
public class BizEnvironmentTask extends STInitTask {

    public BizEnvironmentTask() {
        super("biz_env", true);
    }

    @Override
    public void runTask() {
        Foundation.setDebug(BuildConfig.DEBUG);
        Foundation.setEnv(BuildConfig.ENV);
        Foundation.setMonkey(BuildConfig.IS_MONKEY);

        int mode;
        if (BuildConfig.DEBUG) {
            mode = Doraemon.MODE_DEBUG;
        } else if (BuildConfig.IS_GRAY) {
            mode = Doraemon.MODE_GRAY;
        } else {
            mode = Doraemon.MODE_RELEASE;
        }
        Doraemon.setRunningMode(mode);
        Doraemon.setIsMonkey(BuildConfig.IS_MONKEY);
        Doraemon.setMonkeyBiz(BuildConfig.MONKEY_BIZ);
    }
}
