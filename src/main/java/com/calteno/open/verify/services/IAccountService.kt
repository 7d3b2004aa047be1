/*
 * Declares the account calls used during verification: loading certify info for the current user
 * or for a certify ID, and sending and checking a mobile captcha. Every call is asynchronous and
 * returns its possibly null result through an IDataCallback.
 */
package com.calteno.open.verify.services

import com.calteno.open.verify.export.model.CertifyInfo
import com.calteno.open.verify.export.model.FetchInfo

interface IAccountService : IService {
    /**
     * 获取用户认证信息
     */
    fun getUserCertifyInfo(callback: IDataCallback<CertifyInfo?>)

    /**
     * 获取认证信息
     */
    fun getCertifyInfo(certifyId: String?,
        callback: IDataCallback<CertifyInfo?>)

    /**
     * 校验手机号接口
     */
    fun verifyMobile(certifyId: String?,
        captcha: String?,
        bsn: String?,
        callback: IDataCallback<FetchInfo?>)

    fun sendCaptcha(certifyId: String?,
        mobile: String?,
        bsn: String?,
        callback: IDataCallback<String?>)
}
