/*
 * Turns a log string into a one-line tagged string and hands it to a callback: "[A]" followed by
 * AES-ECB output when a usable key was loaded, otherwise "[B]" followed by the Base64 of its UTF-8
 * bytes. The single shared instance reads the key once in init, as a JSON record under KEY_OF_PWD
 * from the encrypt service, taking "pwd" as the key and "ver" as its version. encrypt is the entry
 * point: off the main thread it works inline; on the main thread it queues the work to
 * TraceThreadPool.
 */
package com.alibaba.doraemon.impl.trace

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.alibaba.doraemon.log.TraceThreadPool
import com.calteno.open.base.service.IEncryptService
import com.calteno.open.foundation.utils.codec.Base64Util
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.encryption.AESCrypt
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.log.Logger
import com.calteno.open.service.hub.ServiceHub
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class TraceEncryptTransfer {

    /**
     * encrypt key data
     */
    var mKeyInfo: String? = null

    /**
     * encrypt key
     */
    private var mPublicKey: String? = null

    /**
     * the version of current key
     */
    var mPublicKeyVer: String? = null
        get() {
            // A null or empty version reads as "0", so the log line in init shows "0" when no key
            // record was loaded.
            if (TextUtils.isEmpty(field)) {
                return "0"
            }

            return field
        }

    /**
     * the key valid flag
     */
    var mIsKeyValid = false

    /**
     * do encrypt
     */
    private fun doEncrypt(log: String, callback: (String) -> Void?) {
        if (mIsKeyValid) {
            mPublicKey?.run {
                // Newlines are stripped from the cipher text so each tagged result stays on a
                // single line, as in the Base64 branch.
                callback(AES + AESCrypt.encryptECB(this, log).replace("\n", ""))
            }
        } else {
            // without a valid key the log is only base64 encoded
            callback(BK + Base64Util.base64Encode2String(log.toByteArray(), "UTF-8").replace("\n", ""))
        }
    }

    /**
     * do encrypt
     * @param log plain small log
     * @param callback a callback to pass the result.
     */
    @WorkerThread
    fun encrypt(log: String, callback: (String) -> Void?) {
        if (ThreadManager.isMainThread()) {
            TraceThreadPool.execute(Runnable {
                doEncrypt(log, callback)
            })
            // The work is queued before the assertion call, so the callback is still delivered
            // from a pool thread.
            AssertUtil.fail("must do encrypt on work thread!!!")
        } else {
            doEncrypt(log, callback)
        }
    }

    companion object {
        const val KEY_OF_PWD = "fire_log_pwd"
        const val BK = "[B]"
        const val AES = "[A]"
        /**
         * SYNCHRONIZED makes concurrent first callers share one instance, so init queries the
         * encrypt service once.
         */
        private val instanceLazy: Lazy<TraceEncryptTransfer> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TraceEncryptTransfer() }
        val instance: TraceEncryptTransfer
            get() {
                return instanceLazy.value
            }
    }

    init {
        mKeyInfo = ServiceHub.getService(IEncryptService::class.java).getEncryptInfo(KEY_OF_PWD)
        if (mKeyInfo?.isNotEmpty() == true) {
            // Malformed JSON fails in the constructor before any field is set, so pwd and ver stay
            // null and Base64 mode is used.
            try {
                JSONObject(mKeyInfo).apply {
                    mPublicKey = optString("pwd")
                    mPublicKeyVer = optString("ver")
                    mIsKeyValid = optString("ver").isNotEmpty()
                }
            } catch (e: Throwable) {
            }

        }
        // Both fields must be non-empty; for example {"pwd":"","ver":"2"} yields false here.
        mIsKeyValid = mPublicKey.isNullOrEmpty().not() && mIsKeyValid

        Logger.d("fire_encrypt", "is key valid:" + mIsKeyValid + " key ver:" + mPublicKeyVer)
    }
}
