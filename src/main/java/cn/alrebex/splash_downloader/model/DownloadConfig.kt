/*
 * Defines the library's default values and a mutable DownloadConfig; runningCount() and
 * timeOutConfig() read the config held by DownloadEnv and fall back to these constants when none
 * is set.
 */
package cn.alrebex.splash_downloader.model

import android.content.Context

import cn.alrebex.splash_downloader.DownloadEnv

/**
 * 默认的OKHTTP重试配置
 */
internal const val OK_HTTP_RETRY_ON_CONNECTION_FAILURE = true

/**
 * 默认的文件下载目录
 */
internal const val DEFAULT_DOWN_DIR = "download"

/**
 * 默认OkHttp的超时时间
 */
internal const val OK_HTTP_DOWN_TIMEOUT = 10 * 1000L

/**
 * 线程池默认并发个数
 */
internal const val TASK_RUNNING_COUNT = 3

/**
 * 默认的线程池维持时长
 */
internal const val THREAD_KEEP_ALIVE_IN_SECOND = 60L

/**
 * 默认下载进度回调的间隔
 */
internal const val PROGRESS_GAP = 1024 * 100L

/**
 * 库本身的一些配置
 * 可以自定义灵活的配置库的默认值参数
 */
data class DownloadConfig(val context: Context) {

    /**
     * 默认线程池运行的线程数
     * 范围 >= 0
     */
    var taskRunningCount = TASK_RUNNING_COUNT

    /**
     * OKHTTP的超时时长
     */
    var okHttpTimeOut = OK_HTTP_DOWN_TIMEOUT
}

/**
 * With no config the pool gets 3 core threads; a configured 0 leaves it with no core threads.
 */
internal fun runningCount(): Int = DownloadEnv.config?.taskRunningCount ?: TASK_RUNNING_COUNT

internal fun timeOutConfig(): Long = DownloadEnv.config?.okHttpTimeOut ?: OK_HTTP_DOWN_TIMEOUT
