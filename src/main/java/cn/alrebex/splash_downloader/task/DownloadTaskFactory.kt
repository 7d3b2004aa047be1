/*
 * Creates download tasks and keeps weak references to them, so that later cancel calls can reach
 * tasks that are still alive without keeping them in memory. Every method is synchronized on this
 * object, so registration and cancellation never interleave. createTask wraps the caller's
 * callback in DownloadUICallbackProxy, registers the task and returns it for the caller to run.
 * Tasks can be cancelled all at once, by group or by request, while clearTask only unregisters a
 * task without cancelling it.
 */
package cn.alrebex.splash_downloader.task

import android.text.TextUtils

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.callback.DownloadUICallbackProxy
import cn.alrebex.splash_downloader.callback.IDownloadCallback
import cn.alrebex.splash_downloader.model.DownloadRequest

import com.calteno.open.foundation.utils.lang.AssertUtil

import java.lang.ref.WeakReference

/**
 * 下载任务工厂
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object DownloadTaskFactory {

    /**
     * Entries whose task has been garbage collected stay in the list until cancel() clears
     * everything.
     */
    private var tasks = ArrayList<WeakReference<DownFileTask>>()


    @Synchronized
    fun cancel() {
        for (weakTask in tasks) {
            val task = weakTask.get()
            task?.cancel()
            weakTask.clear()
        }
        tasks.clear()
    }

    @Synchronized
    fun cancelGroup(groupId: String): List<DownFileTask> {
        val temp = ArrayList<DownFileTask>()
        try {
            val iterator = tasks.iterator()
            while (iterator.hasNext()) {
                val weakTask = iterator.next()
                val task = weakTask.get()
                // TextUtils.equals treats two nulls as equal, so a null groupId matches the tasks
                // whose groupId is null.
                if (task != null && TextUtils.equals(task.source.groupId, groupId)) {
                    task.cancel()
                    iterator.remove()
                    temp.add(task)
                }
            }
        } catch (e: Exception) {
            // If iteration throws, the error goes to AssertUtil.fail and the tasks cancelled so
            // far are still returned.
            AssertUtil.fail(e)
        }
        return temp
    }

    @Synchronized
    fun clearTask(task: DownloadRequest) {
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val weakTask = iterator.next()
            val temp = weakTask.get()
            // This matches through DownloadRequest's equality and removes only the first live
            // match.
            if (temp != null && temp.source == task) {
                iterator.remove()
                return
            }
        }
    }

    @Synchronized
    fun createTask(
        source: DownloadRequest,
        callback: IDownloadCallback
    ): DownFileTask {
        val task = DownFileTask(source, DownloadUICallbackProxy(callback))
        tasks.add(WeakReference(task))
        return task
    }

    /**
     * 数据集中包含对应的task 对task进行取消，并从数据集中删除
     * @param source 下载请求
     */
    @Synchronized
    fun cancel(source: DownloadRequest): DownFileTask? {
        for (weakTask in tasks) {
            val temp = weakTask.get()
            if (temp != null && temp.source == source) {
                temp.cancel()
                // Returning right after removing from the list being looped over keeps the loop
                // from advancing again, which would throw ConcurrentModificationException.
                tasks.remove(weakTask)
                return temp
            }
        }
        return null
    }
}
