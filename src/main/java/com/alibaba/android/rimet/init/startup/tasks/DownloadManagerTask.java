/*
 * Initialises the singleton DownloaderManager during MAIN_CREATE with a DownloadConfig built from
 * the application; nothing else is set up here.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.model.DownloadConfig;

import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "download", stages = {InitStage.MAIN_CREATE})
public class DownloadManagerTask extends STInitTask {

    public DownloadManagerTask() {
        super("download");
    }

    @Override
    public void runTask() {
        DownloadConfig config = new DownloadConfig(mApplication);
        DownloaderManager.INSTANCE.init(config);
    }
}
