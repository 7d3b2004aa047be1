/*
 * Holds the live configuration and answers three questions from it: whether this user's stack file
 * should be uploaded, whether a class/method pair is in the API list, and whether that pair must
 * be blocked. The lists start empty and the sample at 0.0. updateConfig queues a ConfigLoadTask on
 * a worker thread, which replaces them wholesale. Until that load finishes, every answer comes
 * from the defaults.
 */
package cn.alrebex.securityapimanager.config

import com.calteno.open.base.service.IUserService
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.service.hub.ServiceHub

class ConfigManager {

    companion object {
        /**
         * Drawn once per process in [0, 1) and shared by all instances; doUploadFile compares it
         * against sample.
         */
        var sRandom = Math.random()
        const val DEFAULT_SAMPLE = 0.0
    }

    /**
     * 溯源相关配置项
     */
    @Volatile
    private var sample: Double = DEFAULT_SAMPLE

    var mSample: Double
        get() = sample
        set(value) {sample = value}



    internal var mUidWhiteList: List<String> = listOf()

    internal var mApiWhiteList: List<Api> = listOf()

    /**
     * 是否上传堆栈信息文件
     */
    fun doUploadFile(): Boolean {
        //用户在白名单中
        if (mUidWhiteList.contains((ServiceHub.getService(IUserService::class.java) as IUserService).userIdentity)) {
            return true
        }

        //命中采样
        if (Foundation.isDebug() || Foundation.isMonkey()) {
            // Once set, the value of 1.0 stays for the rest of the process, because sRandom is
            // shared.
            sRandom = 1.0
        }
        // For example, sRandom 0.3 passes with sample 0.5 and fails with sample 0.2. A value of
        // 0.0 never passes and 1.0 always does.
        return sRandom != 0.0 && (sRandom == 1.0 || sRandom <= sample)
    }

    /**
     * 是否是敏感API
     */
    fun isApiAnalysis(className: String, methodName: String): Boolean {
        for (whiteApi in mApiWhiteList) {
            if (whiteApi.class_name == className && whiteApi.method_name == methodName) {
                return true
            }
        }
        return false
    }

    /**
     * 是否需要拦截当前API
     */
    fun isApiBlock(className: String, methodName: String): Boolean {
        for (whiteApi in mApiWhiteList) {
            if (whiteApi.class_name == className && whiteApi.method_name == methodName) {
                when (whiteApi.access_enabled) {
                    // Only the first matching entry can block outright; a BLOCK_USER entry whose
                    // list lacks the user lets the loop go on to later duplicates.
                    ConfigDetail.Companion.BlockType.BLOCK_ALL -> return true
                    ConfigDetail.Companion.BlockType.BLOCK_USER -> {
                        //check in blacklist
                        if (whiteApi.user_blacks?.contains((ServiceHub.getService(IUserService::class.java) as IUserService).userIdentity) == true) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun updateConfig(path: String) {
        ThreadManager.execute(ConfigLoadTask(path, this))
    }

}
