/*
 * Starts the IPv6 detection service through the Ipv6DetectManager singleton once the main process
 * creates its first activity.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.ipv6detect.Ipv6DetectManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * IPv6探活服务初始化任务
 */
@STInitDesc(name = "ipv6_detect", stages = {InitStage.MAIN_FIRST_ACT_CREATE})
public class IPv6DetectTask extends STInitTask {

    public IPv6DetectTask() {
        super("ipv6_detect");
    }

    @Override
    public void runTask() {
        Ipv6DetectManager.getInstance().starDetectService();
    }
}
