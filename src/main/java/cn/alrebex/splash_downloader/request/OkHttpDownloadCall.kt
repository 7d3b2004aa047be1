/*
 * Downloads a request's URL with a blocking OkHttp call and streams the body into a .tmp file in
 * the task's output directory, renaming it to the final name at the end. execute builds the call
 * and keeps it in a volatile field so that cancel, from another thread, can abort it, then passes
 * a successful response to writeResponseToFile. The writer checks that field after each read,
 * reports progress in steps of task.processGap bytes, and returns the saved path or an empty
 * result. Failures and cancellation come back as a DownloadException inside an unsuccessful
 * CallResponse.
 */
package cn.alrebex.splash_downloader.request

import androidx.annotation.WorkerThread

import cn.alrebex.splash_downloader.callback.IDownloadCallback
import cn.alrebex.splash_downloader.callback.IDownloadProcessCallback
import cn.alrebex.splash_downloader.model.CallResponse
import cn.alrebex.splash_downloader.model.DownloadRequest
import cn.alrebex.splash_downloader.model.DownloadResponse

import com.calteno.open.foundation.utils.io.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 用于处理 OkHttp3 的网络请求操作
 */
internal class OkHttpDownloadCall(private var client: OkHttpClient?) : IDownloadCall {
    /**
     * Written by execute and read by cancel and by the write loop; volatile so those readers see
     * the latest call.
     */
    @Volatile
    private var call: Call? = null

    /**
     * 处理请求到的数据流
     * @param task      下载任务 Model
     * @param response  请求响应的 response 对象
     * @param callback  下载任务回调
     * @return 下载完成后的文件路径，无数据流或无输出目录时为空字符串
     */
    @WorkerThread
    private fun writeResponseToFile(
        task: DownloadRequest,
        response: Response,
        callback: IDownloadCallback?
    ): String {
        // 20 KB read buffer; a read may fill less than this.
        val buff = ByteArray(20480)
        var input: InputStream? = null
        var output: FileOutputStream? = null
        // contentLength is -1 when the server sends no length; in that case the loop below runs
        // until end of stream, and no progress is reported because totalLength > 0 fails.
        val totalLength = response.body()?.contentLength() ?: 0L
        return try {
            // Returning early from inside try still runs the finally block, and execute treats the
            // empty result as a failure.
            input = response.body()?.byteStream() ?: return ""
            val downloadDir = task.outputDir?.let { File(it) } ?: return ""
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            // A finished file from an earlier run is removed first, so the later rename does not
            // meet an existing file.
            if (FileUtils.isFileExists(task.outputPath())) {
                FileUtils.delete(task.outputPath())
            }

            // 建立文件
            val tempFile = File(downloadDir, task.outputName + ".tmp")
            // A leftover temp file whose size equals the reported length is taken as complete: the
            // stream is left unread and progress jumps to 1.0. For example, totalLength 5000 and a
            // 5000-byte temp file skip the download, while a length of -1 never matches.
            if (tempFile.isFile && tempFile.length() > 0 && (tempFile.length()
                    .compareTo(totalLength) == 0)
            ) {
                (callback as? IDownloadProcessCallback)?.onProgress(task, 1.0f, totalLength)
            } else {
                // Any other leftover is deleted, so the append-mode stream below starts from an
                // empty file.
                if (tempFile.exists()) {
                    FileUtils.delete(tempFile.path)
                }

                // 将文件流写入到sdcard中
                output = FileOutputStream(tempFile, true)
                // currSize counts the bytes written so far, and lastProgreSize is the size at the
                // last progress report.
                var currSize: Long = 0
                var lastProgreSize: Long = 0
                while (currSize != totalLength) {
                    val read = input.read(buff)
                    if (read == -1) {
                        break
                    }

                    /*
                     * 判断任务是否被取消
                     */if (call != null && call!!.isCanceled) {
                        // The partial temp file is deleted, and the thrown DOWN_CANCEL passes
                        // through finally to execute's catch, which keeps it as a cancel.
                        FileUtils.delete(tempFile.path)
                        throw DownloadException(DownloadError.DOWN_CANCEL)
                    }
                    currSize += read.toLong()
                    output.write(buff, 0, read)

                    // 进度触发回调
                    if (callback != null && totalLength > 0 && (currSize - lastProgreSize > task.processGap
                                || currSize >= totalLength)
                    ) {
                        (callback as? IDownloadProcessCallback)?.onProgress(
                            task,
                            currSize * 1.0f / totalLength, totalLength
                        )
                        // Progress fires once more than processGap bytes have arrived since the
                        // last report, or at the end. For example, processGap 100000 and
                        // totalLength 1000000 give about ten reports, the last at 1.0.
                        lastProgreSize = currSize
                    }
                }
                // Flushed before the file is renamed and returned.
                output.flush()
            }
            // The final path is the temp path without its trailing .tmp, that is, outputName
            // inside outputDir.
            val outputPath = tempFile.absolutePath
            // 去掉临时文件的 .tmp 后缀
            val refillFilePath = Regex("\\.tmp$").replace(outputPath, "")

            tempFile.renameTo(File(refillFilePath))
            refillFilePath
        } finally {
            // Each stream is closed in its own try, so a failing close of input still lets output
            // close; close errors are dropped.
            try {
                if (input != null) {
                    input.close()
                }
            } catch (ignored: IOException) {
            }
            try {
                if (output != null) {
                    output.close()
                }
            } catch (ignored: IOException) {
            }
        }
    }

    /**
     * Cancels only the call currently stored; before execute sets one, this does nothing.
     */
    override fun cancel() {
        if (call != null) {
            call!!.cancel()
        }
    }

    @WorkerThread
    override fun execute(
        task: DownloadRequest,
        callback: IDownloadProcessCallback?
    ): CallResponse {
        val request: Request = Request.Builder()
            .url(task.url)
            .build()
        // Each execute replaces the stored call. A null client leaves call null, which falls
        // through to a DOWN_REQUEST_FAIL result with a null code.
        call = client?.newCall(request)
        try {
            val response: Response? = call?.execute()
            if (response != null && response.isSuccessful) {
                val realBuild = writeResponseToFile(task, response, callback)
                if (realBuild.isNotEmpty()) {
                    return CallResponse(true, DownloadResponse(realBuild))
                }
            }
            // Reached for unsuccessful responses or an empty write result; the HTTP status, such
            // as 404, replaces -202 as errorCode.
            response?.close()
            return CallResponse(
                false,
                null,
                DownloadException(DownloadError.DOWN_REQUEST_FAIL, response?.code())
            )
        } catch (e: Exception) {
            var throwable = e
            // A cancelled call is reported as DOWN_CANCEL, whatever exception the cancellation
            // caused.
            if ((call != null) && (call!!.isCanceled)) {
                throwable = DownloadException(DownloadError.DOWN_CANCEL)
            }
            // A DownloadException thrown by the writer is kept as it is, and any other exception
            // becomes DOWN_REQUEST_FAIL.
            if (throwable !is DownloadException) {
                throwable = DownloadException(DownloadError.DOWN_REQUEST_FAIL)
            }
            // A wrapping DownloadException gets the caught exception as its cause.
            return CallResponse(false, null, throwable.cause(e))
        }
    }
}
