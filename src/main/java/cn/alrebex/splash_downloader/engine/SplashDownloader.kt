/*
 * Runs each valid DownloadRequest as a task built by DownloadTaskFactory on one shared
 * ThreadPoolExecutor, and cancels by asking the factory for the matching tasks, then removing them
 * from the pool's queue. Requests that fail isValid() are dropped without any callback. After
 * shutDown(), further submissions are rejected, and RejectFailHandler reports each one to its
 * request's callback as THREAD_HAS_SHUT_DOWN.
 */
package cn.alrebex.splash_downloader.engine

import android.text.TextUtils

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.callback.IDownloadCallback
import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.THREAD_KEEP_ALIVE_IN_SECOND
import cn.alrebex.splash_downloader.model.runningCount
import cn.alrebex.splash_downloader.request.DownloadError
import cn.alrebex.splash_downloader.request.DownloadException
import cn.alrebex.splash_downloader.task.DownFileTask
import cn.alrebex.splash_downloader.task.DownloadTaskFactory

import com.calteno.open.foundation.utils.lang.AssertUtil

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 闪屏下载引擎，用于管理闪屏的下载
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class SplashDownloader : ISplashDownloader {

    /**
     * 下载任务工厂需要单例
     */
    private var taskFactory = DownloadTaskFactory

    private val threadPool = lazy {
        // Core size comes from runningCount(); because the queue is unbounded, extra tasks wait in
        // it rather than growing the pool toward Int.MAX_VALUE.
        ThreadPoolExecutor(
            runningCount(),
            Int.MAX_VALUE,
            THREAD_KEEP_ALIVE_IN_SECOND,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        ).apply {
            // Lets idle core threads end after the 60-second keep-alive, so an unused downloader
            // holds no threads; this requires a keep-alive above zero.
            allowCoreThreadTimeOut(true)
        }
    }

    private val mThreadPool by threadPool

    init {
        // Reading the lazy delegate here builds the pool as soon as the downloader is constructed.
        mThreadPool.setRejectedExecutionHandler(RejectFailHandler.instance)
    }

    /**
     * 下载
     *
     * @param source DownloadRequest 需要下载的文件参数
     * @param callback IDownloadCallback 下载结果的回调
     */
    override fun down(source: DownloadRequest, callback: IDownloadCallback) {
        if (!source.isValid()) return
        val task = taskFactory.createTask(source, callback)
        mThreadPool.execute(task)
    }

    /**
     * 下载
     *
     * @param source DownloadRequest 需要下载的文件参数
     * @param callback IDownloadCallback 下载结果的回调
     */
    override fun down(source: List<DownloadRequest>, callback: IDownloadCallback) {
        for (request in source) {
            down(request, callback)
        }
    }

    /**
     * 取消某个下载
     *
     * @param source DownloadRequest
     */
    override fun cancel(source: DownloadRequest) {
        taskFactory.cancel(source)?.apply {
            // remove() only drops a task still waiting in the queue; a task already running is
            // left alone by this call.
            mThreadPool.remove(this)
        }
    }

    /**
     * 取消所有下载
     */
    override fun cancelAll() {
        //取消之前的请求
        taskFactory.cancel()
        //不管之前有没有任务，一概清空
        mThreadPool.queue.clear()
    }

    /**
     * 根据组id，取消下载任务
     *
     * @param groupId String
     */
    override fun cancelGroup(groupId: String) {
        if (TextUtils.isEmpty(groupId)) return
        taskFactory.cancelGroup(groupId)?.apply {
            if (isNotEmpty()) {
                forEach {
                    mThreadPool.remove(it)
                }
            }
        }
    }

    override fun shutDown() {
        try {
            // Queued tasks are cleared before shutdownNow() interrupts running workers, so they
            // are discarded without reaching the rejection handler.
            cancelAll()
            mThreadPool.shutdownNow()
        } catch (e: Exception) {
            AssertUtil.fail(e)
        }
    }

    private class RejectFailHandler : RejectedExecutionHandler {
        override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
            // Only DownFileTask carries a source and callback, so any other rejected runnable is
            // ignored silently.
            if (runnable !is DownFileTask) return
            runnable.callback.onDownloadFail(
                runnable.source,
                DownloadException(DownloadError.THREAD_HAS_SHUT_DOWN)
            )
        }

        companion object {
            val instance = RejectFailHandler()
        }
    }
}
