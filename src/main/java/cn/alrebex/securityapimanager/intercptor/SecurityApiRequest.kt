/*
 * Carries the target method, the calling method, a stack snapshot and the hook flag for one API
 * call, and supplies its trace ID. The ID is cached in this object under the caller key, so
 * repeated traceId calls on one request reuse it.
 */
package cn.alrebex.securityapimanager.intercptor

import com.calteno.open.base.service.IUserService
import com.calteno.open.foundation.utils.codec.Base64Util
import com.calteno.open.service.hub.ServiceHub
import java.util.concurrent.ConcurrentHashMap

class SecurityApiRequest(var isHookApi: Boolean = true) {
    var className: String = ""
    var methodName: String = ""
    var invokeClassName: String = ""
    var invokeMethodName: String = ""
    var wrapLayerCount: Int = 0
    var stackTraceElement: Array<StackTraceElement> = arrayOf()
    var stackThrowable: Throwable? = null


    private val traceIds = ConcurrentHashMap<String, String>()

    fun traceId(): String {
        // A missing or empty cached value triggers a new ID; if two threads race here, each may
        // generate one and the last write is kept.
        return traceIds[key()].takeUnless { it.isNullOrEmpty() } ?: run {
            generateTraceId().also { traceIds[key()] = it }
        }
    }

    private fun generateTraceId(): String {
        // The ID is the Base64 of the current millisecond time followed by the user identity.
        return Base64Util.base64Encode2String(
                (System.currentTimeMillis().toString() + (ServiceHub.getService(IUserService::class.java) as IUserService).userIdentity).toByteArray()
        )

    }

    /**
     * The key uses only the caller side, so requests from the same invoking method share one
     * upload dedup entry.
     */
    fun key() = "${invokeClassName}_${invokeMethodName}"


    override fun toString(): String {
        return "SecurityApiRequest(isHookApi=$isHookApi, className='$className', methodName='$methodName', invokeClassName='$invokeClassName', invokeMethodName='$invokeMethodName', wrapLayerCount=$wrapLayerCount, stackTraceElement=${stackTraceElement.contentToString()}, stackThrowable=$stackThrowable)"
    }


}
