/*
 * Prepares crash handling on the main thread at MAIN_IDLE, starts file-descriptor leak monitoring
 * for logged-in users, initialises HWHarmony3ServiceHandler, and applies SpAnrOptimizer when a
 * remote flag allows it.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.common.CrashHandler;
import com.alibaba.android.rimet.biz.common.fd.FDLeakService;
import com.alibaba.android.rimet.biz.common.sp.SpAnrOptimizer;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "crash_handler", stages = {InitStage.MAIN_IDLE}, mainThread = true)
public class CrashHandlerTask extends STInitTask {
    @Override
    public void runTask() {
        CrashHandler.getInstance().initConfig();
        // FDLeakService takes its config from the crash handler, so initConfig above must run
        // first.
        if (LaunchService.isLogin()) {
            FDLeakService.getInstance().updateConfig(CrashHandler.getInstance().config());
            FDLeakService.getInstance().start();
        }
        HWHarmony3ServiceHandler.init(mApplication);
        // When anr_config/fix_sp_anr is absent, it defaults to true only in debug builds.
        if (AguaEntry.getInstance().getDictValue("anr_config", "fix_sp_anr", Foundation.isDebug())) {
            SpAnrOptimizer.fix();
        }
    }
}
