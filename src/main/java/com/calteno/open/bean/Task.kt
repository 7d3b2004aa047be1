/*
 * Bundles several signal codes with their data under one task's shared fields. copyFromSignal and
 * toSignal clone those fields through a Gson JSON round trip, and toSignals splits the task back
 * into one Signal per stored pair. When there is more than one pair, each split signal is marked
 * as grouped.
 */
package com.calteno.open.bean

import androidx.annotation.Keep
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.collection.CollectionUtil

@Keep
class Task : Signal() {

  private val signals = ArrayList<Pair<String, String>>()

  companion object {
    fun copyFromSignal(signal: Signal): Task {
      // Signal has no signals field, so the copied task starts with no pairs and then receives the
      // source signal's code and data; if parsing fails, an empty Task is returned.
      return GsonUtil.parse(GsonUtil.toJson(signal), Task::class.java)?.also { task ->
        signal.code?.let { task.addSignal(it, signal.data) }
      } ?: Task()
    }

    fun toSignal(task: Task, code: String, data: String): Signal {
      return GsonUtil.parse(GsonUtil.toJson(task), Signal::class.java)?.apply {
        this.code = code
        this.data = data
      } ?: Signal()
    }
  }

  fun addSignal(code: String, data: String? = "") {
    // Empty codes are skipped, and null data is stored as "".
    if (code.isEmpty()) return
    signals.add(Pair(code, data ?: ""))
  }

  override fun canRetry(): Boolean {
    // With exactly one pair the Signal rule applies; otherwise the task may run only once.
    return if (signals.size == 1) super.canRetry() else hasExecuteCount == 0
  }

  override fun enablePersistable(): Boolean {
    // A task with no pairs is never persisted.
    if (CollectionUtil.isEmpty(signals)) return false
    return super.enablePersistable()
  }

  fun toSignals(): MutableList<Signal> {
    return mutableListOf<Signal>().apply {
      val isInGroup = signals.size > 1
      signals.forEach {
        add(toSignal(this@Task, (it.first), it.second)
            .also { signal -> signal.isInGroup = isInGroup })
      }
    }
  }

}
