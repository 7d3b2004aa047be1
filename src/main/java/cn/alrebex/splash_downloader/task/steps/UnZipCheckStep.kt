/*
 * When the request asks for unzipping and the response has a path, the archive is extracted into a
 * directory and the response is pointed at that directory. If extraction fails, UN_ZIP_FAIL is
 * recorded with the original cause and the step blocks, so DownFileTask reports a failure instead
 * of success.
 */
package cn.alrebex.splash_downloader.task.steps

import androidx.annotation.WorkerThread

import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.TaskDataBundle
import cn.alrebex.splash_downloader.request.DownloadError
import cn.alrebex.splash_downloader.request.DownloadException

import com.calteno.open.foundation.utils.compress.ZipUtil

import java.io.File

/**
 * Description: 文件解压步骤
 */
internal class UnZipCheckStep(source: DownloadRequest) : Step(source) {
    @WorkerThread
    override fun doExecute(bundle: TaskDataBundle): Boolean {
        val response = bundle.response
        if (response != null) {
            val path = response.path
            if (path?.isNotEmpty() == true && source.needUnZip) {
                try {
                    // The target is outputDir joined with outputName with ".zip" removed; for
                    // example, "/data/splash" and "ad.zip" give "/data/splash/ad". replace removes
                    // every ".zip" in the name, not only a trailing one.
                    val outputPath =
                        "${source.outputDir}${File.separator}${source.outputName?.replace(
                            ".zip", ""
                        )}"
                    ZipUtil.unZip(response.path, outputPath)
                    // From here on the response path names the extracted directory instead of the
                    // archive.
                    response.path = outputPath
                } catch (e: Exception) {
                    //文件解压失败 回调错误
                    bundle.exception = DownloadException(DownloadError.UN_ZIP_FAIL,
                        errorMsg = e.message ?: "un zip exception").cause(e)
                    block()
                }
            }
        }
        return isContinue
    }
}
