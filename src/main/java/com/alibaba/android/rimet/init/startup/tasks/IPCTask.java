/*
 * Sets up the inter-process service manager and registers IPC statistics monitoring. It runs on
 * the main thread in both the main and tools processes, after the doraemon and dingtalkbase tasks.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IPC;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcStat;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * 注册进程间通信服务管理
 */
@STInitDesc(name = "ipc",
        stages = InitStage.MAIN_CREATE,
        process = {InitProcess.MAIN, InitProcess.TOOLS},
        mainThread = true,
        depends = {"doraemon", "dingtalkbase"})
public class IPCTask extends STInitTask {

    public IPCTask() {
        super("ipc", true);
    }

    @Override
    public void runTask() {
        // The service manager is initialised before the monitor is registered.
        IPC.initServiceManager();
        IpcStat.registerMonitor();
    }
}
