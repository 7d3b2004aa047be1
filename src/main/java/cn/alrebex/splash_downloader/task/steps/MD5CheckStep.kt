/*
 * Checks the downloaded or cached file against the md5 in the request; if there is no response or
 * its path is empty, it does nothing. Without a digest it sets hasCheckMd5 to false. A match sets
 * it to true. A mismatch stores MD5_NOT_EQUAL and blocks, so unzipping is skipped and DownFileTask
 * reports the failure. When the cache step has blocked, this step does not run.
 */
package cn.alrebex.splash_downloader.task.steps

import android.text.TextUtils

import androidx.annotation.WorkerThread

import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.TaskDataBundle
import cn.alrebex.splash_downloader.request.DownloadError
import cn.alrebex.splash_downloader.request.DownloadException

import com.calteno.open.foundation.utils.io.Md5Utils

import java.io.File

/**
 * Description: md5校验步骤
 */
internal class MD5CheckStep(source: DownloadRequest) : Step(source) {
    @WorkerThread
    override fun doExecute(bundle: TaskDataBundle): Boolean {
        val response = bundle.response
        if (response != null) {
            val path = response.path
            if (path?.isNotEmpty() == true) {
                if (TextUtils.isEmpty(source.md5)) {
                    //下载任务没有写入md5 不需要检查md5
                    response.hasCheckMd5 = false
                } else {
                    // The comparison is exact string equality, so the letter case of the request's
                    // digest must match what Md5Utils.getMD5 returns.
                    if (TextUtils.equals(source.md5, Md5Utils.getMD5(File(path)))) {
                        response.hasCheckMd5 = true
                    } else {
                        //md5 校验 失败
                        bundle.exception = DownloadException(DownloadError.MD5_NOT_EQUAL)
                        block()
                    }
                }
            }
        }
        return isContinue
    }
}
