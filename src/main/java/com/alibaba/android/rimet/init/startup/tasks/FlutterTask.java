/*
 * Initialises the Flutter mediator on the main thread when the first activity is created in the
 * main process, passing Foundation.getApplication() rather than mApplication.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import cn.alrebex.android.flutter.FlutterMediator;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "flutter", stages = {InitStage.MAIN_FIRST_ACT_CREATE}, process = InitProcess.MAIN, mainThread = true)
public class FlutterTask extends STInitTask {

    public FlutterTask() {
        super("flutter", true);
    }

    @Override
    public void runTask() {
        FlutterMediator.init(Foundation.getApplication());
    }
}
