/*
 * Base class for each stage of the chain. execute marks the step as started and delegates to
 * doExecute. When doExecute returns true, the runner stops. Subclasses call block to set that flag
 * and then return isContinue. cancel forwards to doCancel only after execute has begun.
 */
package cn.alrebex.splash_downloader.task.steps

import androidx.annotation.WorkerThread

import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.TaskDataBundle

/**
 * Description: 步骤基类
 */
internal abstract class Step(source: DownloadRequest) {
    var source: DownloadRequest = source
    @Volatile
    private var continuing: Boolean = false
    private var started: Boolean = false

    fun block() {
        continuing = true
    }

    open fun doCancel() {}
    fun cancel() {
        if (!started) {
            return
        }
        doCancel()
    }

    /**
     * 执行步骤内容
     * @return 为 true 时不再执行后续步骤
     */
    @WorkerThread
    abstract fun doExecute(bundle: TaskDataBundle): Boolean

    fun execute(bundle: TaskDataBundle): Boolean {
        // The flag is set before doExecute, so a cancel that arrives while the step runs still
        // reaches doCancel.
        started = true
        return doExecute(bundle)
    }

    var isContinue: Boolean
        get() = continuing
        set(value) {
            continuing = value
        }

}
