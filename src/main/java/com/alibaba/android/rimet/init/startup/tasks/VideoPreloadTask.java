/*
 * At idle time on a cold boot, deletes every cached video preload file unless the
 * video_preload_config switch turns this off.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.video.videocache.PreloadManager;

@STInitDesc(
    name = "video_preload"
    , stages = InitStage.MAIN_IDLE
)
public class VideoPreloadTask extends STInitTask {
    private void clearPreloadCache() {
        IPreloadService service = Services.get(IPreloadService.class);
        // If no preload service is registered, or preloading is disabled, the cache is left
        // untouched.
        if (service == null) {
            return;
        }
        if (service.isPreloadEnable()) {
            PreloadManager.getInstance().deleteAllFileCache();
        }
    }

    private boolean isClearCacheOnColdBoot() {
        // Defaults to true, so clearing happens unless enable_clear_cache_when_cold_boot is
        // explicitly false.
        return AguaEntry.getInstance().getDictValue("video_preload_config",
                "enable_clear_cache_when_cold_boot", Boolean.TRUE);
    }

    @Override
    public void runTask() {
        if (isClearCacheOnColdBoot()) {
            clearPreloadCache();
        }
    }
}
