/*
 * Declares certification for a certify ID, which submits photo data with its random values, plus
 * reporting a result. certifyValid is the only call here that answers synchronously rather than
 * through a callback.
 */
package com.calteno.open.verify.services

import com.calteno.open.verify.export.model.FetchInfo

interface IVerifyService : IService {
    /**
     * 校验接口
     */
    fun certify(certifyId: String?, photoData: String?, bsg: String?, rn: String?, callback: IDataCallback<FetchInfo>)

    /**
     * 发送认证结果
     */
    fun certifyResult(ctidInfo: String?)

    /**
     * 认证是否有效
     */
    fun certifyValid(): Boolean
}
