/*
 * Starts the ANR monitoring wrapper during main-create after the apm task. Two gates apply: a
 * remote enable flag under the anr_canary_config namespace and a safe-mode crash check.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.android.rimet.biz.common.anr.ANRCanaryWrapper;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.rlog.RLog;

/**
 * ANRHandler 初始化
 *
 */
@STInitDesc(
        name = "anr",
        stages = InitStage.MAIN_CREATE,
        depends = "apm"
)
public class AnrHandlerTask extends STInitTask {

    public static final String NAMESPACE = "anr_canary_config";

    @Override
    public void runTask() {

        // 远程数据开关控制
        boolean enable = AguaEntry.getInstance().getDictValue(NAMESPACE, "enable", Doraemon.getRunningMode() != Doraemon.MODE_RELEASE);
        // When the remote dictionary has no value, the flag defaults to on outside release mode
        // and off in release.
        if (!enable) {
            return;
        }

        // Once the foreground crash limit is exceeded, init is skipped and a degrade entry is
        // logged.
        if (SafeModeManager.isForegroundCrashOver(mApplication)) {
            RLog.e(NAMESPACE, "degrade", "occur safe mode");
            return;
        }
        ANRCanaryWrapper.instance().init(mApplication);
    }
}
