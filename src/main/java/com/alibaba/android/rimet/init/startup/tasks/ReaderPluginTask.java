/*
 * Logs the font-load step, injects ReaderStatisticsHelper's statistics factory into
 * ReaderPluginEntry, and then loads fonts through a new ReaderFontLoader with the application
 * context.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.alibaba.android.uc.service.reader.ReaderFontLoader;
import com.alibaba.android.uc.service.reader.ReaderStatisticsHelper;
import com.calteno.open.flutter.reader.ReaderPluginEntry;

public class ReaderPluginTask extends STInitTask {

    public ReaderPluginTask() {
        super("reader_plugin");
    }

    @Override
    public void runTask() {
        LaunchLog.log("字体加载");
        // 注入统计信息
        ReaderPluginEntry.inject(ReaderStatisticsHelper.buildStatisticFactory());
        ReaderPluginEntry.loadFont(mApplication, new ReaderFontLoader());
    }
}
