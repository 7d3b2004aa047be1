/*
 * Performs the network transfer through a call obtained from DownloadCallFactory and writes the
 * outcome into the shared bundle. On success it sets the response and lets the md5 and unzip steps
 * run. On failure it stores the exception and blocks, so the later steps are skipped. The call is
 * kept in a field so that cancel can abort it while the transfer is in progress.
 */
package cn.alrebex.splash_downloader.task.steps

import androidx.annotation.WorkerThread

import cn.alrebex.splash_downloader.callback.IDownloadProcessCallback
import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.TaskDataBundle
import cn.alrebex.splash_downloader.request.DownloadCallFactory
import cn.alrebex.splash_downloader.request.IDownloadCall

/**
 * Description: 真正的下载步骤
 */
internal class DownStep(source: DownloadRequest, processCallback: IDownloadProcessCallback?) :
    Step(source) {
    var processCallback: IDownloadProcessCallback? = processCallback
    /**
     * This stays null until doExecute runs, so a doCancel before then does nothing.
     */
    private var call: IDownloadCall? = null

    override fun doCancel() {
        call?.cancel()
    }


    @WorkerThread
    override fun doExecute(bundle: TaskDataBundle): Boolean {
        call = DownloadCallFactory.create()
        // If no response comes back, the bundle is left unchanged and the chain goes on.
        val response = call?.execute(source, processCallback)
        response?.result(
            {
                bundle.response = it
            },
            { e ->
                bundle.exception = e
                block()
            }
        )
        return isContinue
    }
}
