/*
 * Builds the UC feeds AppConfig on the main thread during main creation and hands it to
 * UCFeedsInterface. Apart from the debug flag, which is read from Doraemon at run time, every
 * argument is a fixed literal.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.ucfeeds.base.AppConfig;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * <p>
 * 初始化 UC 信息流的应用配置
 *
 */
@STInitDesc(
    name = "uc_feed"
    , depends = {"dingtalkbase", "wk_manger", "foundation", "seer", "doraemon", "agua"}
    , mainThread = true
    , stages = InitStage.MAIN_CREATE)
public class UcFeedTask extends STInitTask {

    public UcFeedTask() {
        super("uc_feed", true);
    }

    @Override
    public void runTask() {
        try {
            AppConfig appConfig = new AppConfig(
                Doraemon.isDebugMode(),
                "cn.alrebex.android",
                "release",
                "xuexi",
                "2.71.0",
                true,
                "YOUR_APP_KEY",
                false,
                false,
                "");

            UCFeedsInterface.getInterfaceImpl().setAppConfig(appConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
