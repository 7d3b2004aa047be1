/*
 * Root of the parsed configuration, pairing API and stack settings that start from shared default
 * instances, plus the integer block modes an API entry can carry.
 */
package cn.alrebex.securityapimanager.config

import androidx.annotation.IntDef
import androidx.annotation.Keep

@Keep
class ConfigDetail {
    var api: ApiConfig? = DEFAULT_API_CONFIG
    var stack: StackConfig? = DEFAULT_STACK_CONFIG

    companion object {
        val DEFAULT_API_CONFIG = ApiConfig()
        val DEFAULT_STACK_CONFIG = StackConfig()


        @IntDef(
                flag = false,
                value = [BlockType.NO_BLOCK, BlockType.BLOCK_USER, BlockType.BLOCK_ALL]
        )
        @Retention(value = AnnotationRetention.SOURCE)
        annotation class BlockType {
            companion object {
                /**
                 * Only BLOCK_ALL and BLOCK_USER change the outcome of isApiBlock; NO_BLOCK and any
                 * other value let the call through.
                 */
                const val NO_BLOCK = 0
                const val BLOCK_USER = 1
                const val BLOCK_ALL = -1
            }
        }
    }

}
