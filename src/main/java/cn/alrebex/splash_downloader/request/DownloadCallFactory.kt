/*
 * Builds one shared OkHttp client whose connect, read and write timeouts all come from
 * timeOutConfig() in milliseconds, with retry on connection failure, and passes it to each
 * download call it creates.
 */
package cn.alrebex.splash_downloader.request

import androidx.annotation.RestrictTo

import cn.alrebex.splash_downloader.model.timeOutConfig

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

@RestrictTo(RestrictTo.Scope.LIBRARY)
object DownloadCallFactory {
    private var client: OkHttpClient = OkHttpClient()

    init {
        client =
            OkHttpClient.Builder()
                .connectTimeout(
                    timeOutConfig().toLong(),
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(
                    timeOutConfig().toLong(),
                    TimeUnit.MILLISECONDS
                )
                .writeTimeout(
                    timeOutConfig().toLong(),
                    TimeUnit.MILLISECONDS
                )
                .retryOnConnectionFailure(true)
                .build()
    }

    /**
     * Each call gets its own OkHttpDownloadCall, so cancelling one leaves the others running while
     * they share the client.
     */
    fun create(): IDownloadCall {
        return OkHttpDownloadCall(client)
    }
}
