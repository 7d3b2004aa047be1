/*
 * Public singleton entry point for splash downloads. init copies the config and its context into
 * DownloadEnv and returns the shared SplashDownloader. Every other operation first checks that
 * init has set a context, then delegates to that same engine. Without init, each operation goes no
 * further than AssertUtil.fail.
 */
package cn.alrebex.splash_downloader

import cn.alrebex.splash_downloader.callback.IDownloadCallback
import cn.alrebex.splash_downloader.engine.ISplashDownloader
import cn.alrebex.splash_downloader.engine.SplashDownloader
import cn.alrebex.splash_downloader.model.DownloadConfig
import cn.alrebex.splash_downloader.model.DownloadRequest

import com.calteno.open.foundation.utils.lang.AssertUtil

object DownloaderManager : ISplashDownloader {

    /**
     * The lazy delegate's default synchronized mode means concurrent first accesses all get one
     * engine instance.
     */
    private val downloader: SplashDownloader by lazy { SplashDownloader() }
    private var env = DownloadEnv

    fun init(config: DownloadConfig): ISplashDownloader {
        // DownloadEnv is an object, so env always points at the same singleton. The also block
        // only sets its fields, and a later init overwrites both.
        env = DownloadEnv.also { env ->
            env.config = config
            env.context = config.context
        }
        return downloader
    }

    override fun down(source: DownloadRequest, callback: IDownloadCallback) {
        if (env.hasInit().not()) {
            AssertUtil.fail("please init downloader first!!!")
            return
        }

        // The caller's callback is passed through unchanged for both single and list requests.
        downloader.down(source, callback)
    }

    override fun down(source: List<DownloadRequest>, callback: IDownloadCallback) {
        if (env.hasInit().not()) {
            AssertUtil.fail("please init downloader first!!!")
            return
        }

        downloader.down(source, callback)
    }

    override fun cancel(source: DownloadRequest) {
        if (env.hasInit().not()) {
            AssertUtil.fail("please init downloader first!!!")
            return
        }

        downloader.cancel(source)
    }

    override fun cancelGroup(groupId: String) {
        if (env.hasInit().not()) {
            AssertUtil.fail("please init downloader first!!!")
            return
        }

        downloader.cancelGroup(groupId)
    }

    override fun cancelAll() {
        if (env.hasInit().not()) {
            AssertUtil.fail("please init downloader first!!!")
            return
        }

        downloader.cancelAll()
    }

    override fun shutDown() {
        if (env.hasInit().not()) {
            AssertUtil.fail("please init downloader first!!!")
            return
        }

        downloader.shutDown()
    }
}
