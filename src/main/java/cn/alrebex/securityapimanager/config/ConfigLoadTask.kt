/*
 * Reads a JSON configuration file on a worker thread and copies its API list, user list and sample
 * rate into a ConfigManager. A missing file leaves the manager unchanged. A parsed result swaps in
 * copy-on-write copies of the lists, so readers still iterating the old lists keep them.
 */
package cn.alrebex.securityapimanager.config

import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.io.FileUtils
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigLoadTask(private val path: String,
                                      private val manager: ConfigManager) : Runnable {

    override fun run() {
        if (!FileUtils.isFileExists(path)) return

        // Only FileNotFoundException is caught, for example when the file vanishes between the
        // existence check and the open; other read or parse errors leave run.
        val detail: ConfigDetail? = try {
            GsonUtil.parse(String(FileUtils.readFile(FileInputStream(path))), ConfigDetail::class.java)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }

        detail?.let { configDetail ->
            configDetail.api?.let { apiConfig ->
                apiConfig.api_whites?.let { apiWhites ->
                    manager.mApiWhiteList = CopyOnWriteArrayList(apiWhites)
                }
            }


            configDetail.stack?.let { stackConfig ->
                stackConfig.user_whites?.let { userWhites ->
                    manager.mUidWhiteList = CopyOnWriteArrayList(userWhites)
                }
            }

            // Without a stack section the sample falls back to 0.0, which fails the sampling test
            // in doUploadFile unless debug or monkey mode forces a pass.
            manager.mSample = configDetail.stack?.sample ?: ConfigManager.DEFAULT_SAMPLE

        }
    }
}
