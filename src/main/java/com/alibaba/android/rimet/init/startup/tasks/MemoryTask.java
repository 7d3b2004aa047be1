/*
 * Samples memory periodically while the app is in the foreground. runTask registers a lifecycle
 * listener and starts a loop in which monitorRunnable records a sample and reposts itself through
 * startMemoryMonitor. Entering the background removes the pending run, and returning to the
 * foreground starts it again.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.init.startup.memory.MemoryAguaHelper;
import com.alibaba.android.rimet.init.startup.monitor.MemoryMonitor;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 *  update memory model so you can find memory's impact on your application
 */
@STInitDesc(name = "memory",stages = InitStage.MAIN_IDLE)
public class MemoryTask extends STInitTask {


    /**
     * Each run takes one sample tagged loop and then queues the next, so the loop stops once
     * needMemoryMonitorLoop returns false or the runnable is removed.
     */
    private Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            MemoryMonitor.monitorMemory("loop");
            startMemoryMonitor();
        }
    };

    private void startMemoryMonitor() {
        if (MemoryAguaHelper.needMemoryMonitorLoop()) {
            // Removing the pending run before posting keeps repeated starts, from both the
            // foreground event and the loop itself, from queuing a second parallel loop.
            stopMemoryMonitor();
            ThreadManager.postDelayed(1, monitorRunnable, MemoryAguaHelper.getMemoryMonitorInterval());
        }
    }

    private void stopMemoryMonitor() {
        ThreadManager.removeRunnable(monitorRunnable);
    }

    @Override
    public void runTask() {
        // NOTE: change with lifecycle
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterForeground() {
                startMemoryMonitor();
            }

            @Override
            public void onEnterBackground() {
                stopMemoryMonitor();
            }
        });
        startMemoryMonitor();
    }
}
