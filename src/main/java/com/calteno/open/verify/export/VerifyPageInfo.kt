/*
 * Holds a page's route path and the string extras and status passed to it, and turns them into
 * fragment arguments. Only Builder can create an instance. It makes one object up front and
 * changes it in every setter. build() and the router, route and info getters all return that same
 * object, so a setter called after build() still changes it. toArguments() copies each extra into
 * a Bundle as a string, then stores the status under "verifyStatus".
 */
package com.calteno.open.verify.export

import android.os.Bundle
import com.calteno.open.verify.export.model.VerifyStatus

class VerifyPageInfo private constructor() {
    var path: String? = null
        private set
    var extras: Map<String, String>? = null
        private set
    var verifyStatus: VerifyStatus? = null
        private set

    class Builder(path: String) {
        private val pageInfo: VerifyPageInfo

        init {
            pageInfo = VerifyPageInfo()
            pageInfo.path = path
        }

        fun setExtras(extras: Map<String, String>?): Builder {
            pageInfo.extras = extras
            return this
        }

        fun setVerifyStatus(status: VerifyStatus?): Builder {
            pageInfo.verifyStatus = status
            return this
        }

        fun build(): VerifyPageInfo {
            return pageInfo
        }

        val router: VerifyPageInfo
            get() = pageInfo
        val route: VerifyPageInfo
            get() = pageInfo
        val info: VerifyPageInfo
            get() = pageInfo

        fun setStatus(status: VerifyStatus?): Builder = setVerifyStatus(status)

        fun setParams(params: Map<String, String?>?): Builder {
            // Entries with null values are dropped, so {"a" to "1", "b" to null} becomes {"a" to
            // "1"}; a null map leaves extras null.
            pageInfo.extras = params?.filterValues { it != null }?.mapValues { it.value!! }
            return this
        }

        fun putParameter(params: Map<String, String?>?): Builder = setParams(params)
    }

    /**
     * 页面参数：extras 与 verifyStatus
     */
    fun toArguments(): Bundle = Bundle().apply {
        extras?.forEach { (key, value) -> putString(key, value) }
        // Written after the extras, so an extra keyed "verifyStatus" is overwritten by the status,
        // even when the status is null.
        putSerializable("verifyStatus", verifyStatus)
    }
}
