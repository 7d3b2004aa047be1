/*
 * Runs one download as a fixed chain of steps that share a single TaskDataBundle, then reports
 * exactly one outcome to the callback. The steps run in order: cache check, disk check, download,
 * md5 check and unzip. A step that returns true from execute ends the chain early. cancel() sets a
 * flag that is checked before each step, and it also asks every step to cancel, which only reaches
 * steps that have already started. After the loop a recorded exception is reported first;
 * otherwise a response is reported as success when isValid() holds.
 */
package cn.alrebex.splash_downloader.task

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.callback.IDownloadCallback
import cn.alrebex.splash_downloader.callback.IDownloadProcessCallback
import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.TaskDataBundle
import cn.alrebex.splash_downloader.request.DownloadError
import cn.alrebex.splash_downloader.request.DownloadException
import cn.alrebex.splash_downloader.task.steps.CacheCheckStep
import cn.alrebex.splash_downloader.task.steps.DiskCheckStep
import cn.alrebex.splash_downloader.task.steps.DownStep
import cn.alrebex.splash_downloader.task.steps.MD5CheckStep
import cn.alrebex.splash_downloader.task.steps.Step
import cn.alrebex.splash_downloader.task.steps.UnZipCheckStep

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DownFileTask(source: DownloadRequest, callback: IDownloadCallback) : Runnable {

    @Volatile
    private var cancelled: Boolean = false
        get() = field

    var cancel: Boolean
        get() = cancelled
        set(value) {
            cancelled = value
        }


    var source: DownloadRequest = source
    var callback: IDownloadCallback = callback

    private var bundle: TaskDataBundle = TaskDataBundle()
    private var steps = ArrayList<Step>()

    init {
        steps.add(CacheCheckStep(source))
        steps.add(DiskCheckStep(source))
        // If the callback does not implement IDownloadProcessCallback, the safe cast passes null
        // and the download step reports no progress.
        steps.add(DownStep(source, this.callback as? IDownloadProcessCallback))
        steps.add(MD5CheckStep(source))
        steps.add(UnZipCheckStep(source))
    }

    fun cancel() {
        cancelled = true
        for (step in steps) {
            step.cancel()
        }
    }

    override fun run() {
        try {
            for (step in steps) {
                // Cancellation is only seen between steps, so a step already running finishes or
                // aborts through its own cancel before this check fails the task.
                if (cancelled) {
                    callback.onDownloadFail(
                        source,
                        DownloadException(DownloadError.DOWN_CANCEL))
                    return
                } else if (step.execute(bundle)) break
            }
            // The exception is checked before the response, so a failure recorded after a response
            // was set (for example an md5 mismatch) is reported as a failure.
            bundle.exception?.let { callback.onDownloadFail(source, it); return }
            bundle.response?.let {
                if (it.isValid()) {
                    callback.onDownloadSuccess(source, it)
                    return
                }
                callback.onDownloadFail(
                    source,
                    DownloadException(DownloadError.UN_KNOWN_FAIL, errorMsg = "the file path is Null"))
            }
        } catch (e: Exception) {
            // Anything thrown by a step becomes UN_KNOWN_FAIL, with the original exception
            // attached as its cause.
            callback.onDownloadFail(
                source,
                DownloadException(DownloadError.UN_KNOWN_FAIL)
                    .cause(e))
        }

    }

}
