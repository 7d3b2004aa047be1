/*
 * During MAIN_CREATE, once its declared dependency has run, registers a new MainModuleService with
 * DDServiceManager under the key "main".
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.rimet.biz.ipc.MainModuleService;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(stages = {InitStage.MAIN_CREATE}, depends = {"dingtalkbase"}, name = "process_binder")
public class ProcessBinderTask extends STInitTask {

    public ProcessBinderTask() {
        super("process_binder");
    }

    @Override
    public void runTask() {
        DDServiceManager.addService("main", new MainModuleService());
    }
}
