/*
 * Passes through without touching the bundle and returns isContinue, which stays false because
 * this step never calls block.
 */
package cn.alrebex.splash_downloader.task.steps

import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.TaskDataBundle

/**
 * Description: 本地磁盘检查步骤
 */
internal class DiskCheckStep(source: DownloadRequest) : Step(source) {
    override fun doExecute(bundle: TaskDataBundle): Boolean {
        return isContinue
    }
}
