/*
 * Writes a JSON log of the response params, common monitor params and the request's stack trace to
 * app storage, then uploads it. Each caller key is uploaded at most once unless an earlier attempt
 * failed. It runs only when an application exists, when stack checking is on for hooked calls, and
 * when the sample check passes. It depends on an earlier interceptor having filled preResp.param.
 * The local file is deleted after the upload succeeds or fails.
 */
package cn.alrebex.securityapimanager.intercptor

import android.util.Log
import cn.alrebex.securityapimanager.SecurityApiManager
import com.calteno.open.base.service.ISeerService
import com.calteno.open.base.service.ITraceService
import com.calteno.open.base.service.upload.IUploadCallback
import com.calteno.open.base.service.upload.IUploadService
import com.calteno.open.base.service.upload.UploadException
import com.calteno.open.base.service.upload.UploadParams
import com.calteno.open.base.service.upload.UploadResponse
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.io.FileUtils
import com.calteno.open.foundation.utils.log.Logger
import com.calteno.open.foundation.utils.text.StringUtil
import com.calteno.open.service.hub.ServiceHub
import java.io.File
import org.json.JSONObject

/**
 * Desc:根据采样率对堆栈文件日志上传
 *
 */

class StackFileInterceptor : ISecurityApiInterceptor {

    private val uploadDirName = "security_api"

    private val uploadDir: String
        get() = Foundation.getApplication().filesDir.path + File.separator + uploadDirName

    /**
     * Maps each caller key to true once an upload has started or succeeded; a failure resets it to
     * false so a later request retries.
     */
    var fileUploadMap = hashMapOf<String, Boolean>()

    private fun ensureUploadDir() {
        if (!FileUtils.isDirectoryExists(uploadDir)) {
            FileUtils.mkDirs(uploadDir)
        }
    }

    private fun traceLog(desc: String) {
        (ServiceHub.getService(ITraceService::class.java)).trace("privacy_api", "stack", desc)
    }

    override fun intercept(request: SecurityApiRequest, preResp: Response) {
        if (Foundation.getApplication() == null) {
            return
        }

        if (request.isHookApi && !SecurityApiManager.isCheckStack()) {
            return
        }

        //采样不命中
        if (!SecurityApiManager.getConfigManager().doUploadFile()) {
            traceLog("upload stack file not sample match!!!")
            return
        }

        if (fileUploadMap[request.key()] == true) {
            traceLog("${request.key()} has upload")
            return
        }

        // Marked before the upload starts, so a second request with the same key during the upload
        // is skipped.
        fileUploadMap[request.key()] = true
        // Response params are merged first, so common params override keys with the same name; the
        // stack text is added under stack_info.
        val jsonObj = JSONObject((preResp.param + (ServiceHub.getService(ISeerService::class.java)).commonStaticParams)).put("stack_info", Log.getStackTraceString(request.stackThrowable))
        ensureUploadDir()


        if (Foundation.isDebug()) {
            Logger.d("privacy_api", jsonObj.toString())
        }

        // There is one file per caller key, for example security_api/Foo_bar.log under filesDir.
        val logFilePath = uploadDir + File.separator + "${request.key()}.log"
        FileUtils.writeBytes(uploadDir, File.separator + request.key() + ".log", StringUtil.getBytesUTF8(jsonObj.toString()))

        ServiceHub.getService(IUploadService::class.java).upload(UploadParams().also { it.filePath = logFilePath }, object : IUploadCallback {
            override fun onProgress(totalSize: Long, uploadSize: Long, progress: Int) {}

            override fun onFailed(exception: UploadException) {
                fileUploadMap[request.key()] = false
                FileUtils.delete(logFilePath)
                traceLog("${request.key()} upload fail ${exception.errorCode} ${exception.errorMsg}")
            }

            override fun onSuccess(response: UploadResponse) {
                fileUploadMap[request.key()] = true
                FileUtils.delete(logFilePath)
                traceLog("${request.key()} upload success!!!")
            }
        })


    }


}
