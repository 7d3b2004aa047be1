/*
 * When the request allows the cache, an existing file at the output path is reused as the result
 * and the chain is stopped, so no download happens. The file's md5 is checked first only if the
 * request supplies a digest and asks for the check. A cached file whose digest does not match is
 * deleted, and the step returns without blocking, so the following steps download the file again.
 */
package cn.alrebex.splash_downloader.task.steps

import android.text.TextUtils

import androidx.annotation.WorkerThread

import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.DownloadResponse
import cn.alrebex.splash_downloader.model.TaskDataBundle

import com.calteno.open.foundation.utils.io.FileUtils
import com.calteno.open.foundation.utils.io.Md5Utils

import java.io.File

/**
 * Description: 缓存检查步骤
 */
internal class CacheCheckStep(source: DownloadRequest) : Step(source) {
    @WorkerThread
    override fun doExecute(bundle: TaskDataBundle): Boolean {
        if (source.useCache) {
            val path = source.outputPath()
            val file = path
            // The path must be non-null and non-empty and the file must exist; otherwise the step
            // passes through.
            if (file != null && file.isNotEmpty() && FileUtils.isFileExists(path)) {
                if (!TextUtils.isEmpty(source.md5) && source.isCacheCheckMd5) {
                    //文件存在 下载任务已经写入了md5 需要校验
                    if (TextUtils.equals(source.md5, Md5Utils.getMD5(File(path!!)))) {
                        bundle.response = DownloadResponse(path = path).apply {
                            this.isCache = true
                            this.hasCheckMd5 = true
                        }
                        // block makes this step return true, so DownFileTask skips the remaining
                        // steps and reports this cached response.
                        block()
                    } else {
                        //文件存在 但md5校验失败 删除文件
                        FileUtils.delete(path)
                    }
                } else {
                    //文件存在 下载任务没有写入md5或者不需要检查md5 返回下载成功
                    bundle.response = DownloadResponse(path = path).apply {
                        this.isCache = true
                        this.hasCheckMd5 = false
                    }
                    block()
                }
            }
        }
        // This is false unless block was called above.
        return isContinue
    }
}
