/*
 * Declares an app-supplied predicate: matchRequest returns true when the PreRequest and
 * TargetRequest correspond.
 */
package com.calteno.open.prefetcher.kotlin.export

import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.prefetcher.kotlin.TargetRequest

/**
 * 扩展点：由应用侧实现，判断预请求与目标请求是否匹配
 */
interface IMatchCondition {

    fun matchRequest(preRequest: PreRequest, targetRequest: TargetRequest): Boolean
}
