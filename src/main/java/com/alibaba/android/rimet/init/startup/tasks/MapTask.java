/*
 * Sets protocol value 2 on the map services settings singleton at main-create time; the annotation
 * limits the task to the TOOLS process.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.amap.api.services.core.ServiceSettings;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * map item
 */
@STInitDesc(name = "map",stages = InitStage.MAIN_CREATE,
        process = InitProcess.TOOLS)
public class MapTask extends STInitTask {
    public MapTask() {
        super("map");
    }

    @Override
    public void runTask() {
        ServiceSettings.getInstance().setProtocol(2);
    }
}
