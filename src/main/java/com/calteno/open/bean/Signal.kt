/*
 * Holds one dispatched signal: its code, its JSON data, its task identity and its timing. Each
 * execute call adds to a run count, and canRetry compares that count with the configured retry
 * limit. Expiry is judged against server time from ITimeService, and checkExpiredAndRemoveCache
 * drops an expired signal from SignalLocalCache. enablePersistable allows local storage only while
 * the flag is set, retries remain and the signal has not expired.
 */
package com.calteno.open.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.calteno.open.ConfigHolder
import com.calteno.open.base.service.ITimeService
import com.calteno.open.dispatcher.SignalLocalCache
import com.calteno.open.foundation.utils.lang.JsonHelper
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.util.RemoteLogger

@Keep
open class Signal {

  var originSignal: String? = ""
  var data: String? = ""
  var sceneType: String? = ""
  var code: String? = ""

  /** 是否处于静默期 **/
  var inSilence = false

  /** 过期时间，服务端时间戳 **/
  var expireTime: Long = 0

  var hasExecuteCount = 0
  var did: String? = ""
  var taskId: String? = ""
  var receiveTime: Long = 0
  var lastExecuteTime: Long = 0

  /**
   * 是否允许本地序列化
   */
  var enableLocalPersistable = true

  /**
   * 是否属于一组任务
   */
  var isInGroup = false

  @Volatile
  var isRunning = false
  var extInfo = mutableMapOf<String, String>()

  fun execute() {
    hasExecuteCount++
  }

  /**
   * A grouped signal never retries; otherwise the first run is not counted, so with retry_time 2
   * the counts 1 and 2 allow a retry and 3 does not.
   */
  open fun canRetry(): Boolean {
    return when {
      isInGroup -> false
      else -> hasExecuteCount - 1 < ConfigHolder.config.retry_time
    }
  }

  private fun isExpired(): Boolean {
    val time = ServiceHub.getService(ITimeService::class.java).currentServerTimeMillis()
    // A signal whose expireTime was never set (0) counts as expired.
    return expireTime <= time
  }

  private fun isJson(str: String): Boolean {
    if (TextUtils.isEmpty(str)) return false
    val json = JsonHelper.createJSONObject(str)
    // Text that fails to parse, or that parses to an empty object such as "{}", is not treated as
    // JSON.
    return json != null && json.length() > 0
  }

  fun checkExpiredAndRemoveCache(): Boolean {
    val isExpired = isExpired()
    if (isExpired) {
      RemoteLogger.log("checkExpiredAndRemoveCache", "task_id:$taskId is expired and remove cache")
      SignalLocalCache.removeSignal(this)
    }
    return isExpired
  }

  open fun enablePersistable(): Boolean {
    return enableLocalPersistable && canRetry() && !isExpired()
  }

  override fun equals(other: Any?): Boolean {
    // Equality rests on taskId alone.
    return (other as? Signal)?.taskId.equals(this.taskId)
  }

  fun traceId(): String {
    return "$taskId-$code"
  }

  fun isParseReady(): Boolean {
    // Data that is null or empty is ready; any other data must be a non-empty JSON object.
    val isDataReady = (data.isNullOrEmpty() || isJson(data!!))
    return code != "" && expireTime > 0L && isDataReady
  }

  override fun toString(): String {
    return "Signal(originSignal='$originSignal', data='$data', code='$code', inSilence=$inSilence, expireTime=$expireTime, did='$did', taskId='$taskId')"
  }
}
