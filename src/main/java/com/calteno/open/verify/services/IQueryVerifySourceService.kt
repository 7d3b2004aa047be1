/*
 * Looks up a VerifySource for an app ID and an optional status code, returning it asynchronously
 * through the callback.
 */
package com.calteno.open.verify.services

import com.calteno.open.verify.export.model.VerifySource

interface IQueryVerifySourceService : IService {
    /**
     * 查询认证来源
     */
    fun queryVerifySource(
        appId: String?,
        status: Int?,
        callback: IDataCallback<VerifySource>)
}
