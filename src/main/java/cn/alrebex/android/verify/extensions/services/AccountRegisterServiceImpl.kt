/*
 * Implements IAccountService by forwarding each call to CertifyIService, obtained through
 * LwpServiceProxy, and mapping the returned models into CertifyInfo, String or FetchInfo. Every
 * method is asynchronous, and the result reaches the IDataCallback from either the success path or
 * the exception path of RequestCallback. On exception the callback receives null and the two error
 * strings are traced. sendCaptcha and verifyMobile both carry a certifyId and a
 * businessSerialNumber, which the caller passes in to each.
 */
package cn.alrebex.android.verify.extensions.services

import cn.alrebex.android.verify.extensions.idl.CTIDVerifyCodeSendModel
import cn.alrebex.android.verify.extensions.idl.CTIDVerifyMobileModel
import cn.alrebex.android.verify.extensions.idl.CertifyIService
import cn.alrebex.android.verify.extensions.idl.CertifyInfoModel
import cn.alrebex.android.verify.extensions.idl.CTIDInfoModel
import cn.alrebex.android.verify.extensions.idl.UserCertifyInfoModel
import com.alibaba.android.dingtalkbase.rpc.RequestCallback
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy
import com.calteno.open.verify.export.model.CertifyInfo
import com.calteno.open.verify.export.model.FetchInfo
import com.calteno.open.verify.services.IAccountService
import com.calteno.open.verify.services.IDataCallback
import com.calteno.open.verify.utils.ContextUtil

class AccountRegisterServiceImpl : IAccountService {

    override fun getUserCertifyInfo(callback: IDataCallback<CertifyInfo?>) {
        // A proxy is looked up on every call, because this class holds no state of its own.
        val service = LwpServiceProxy.get(
            CertifyIService::class.java
        )
        service.getUserCertifyInfo(object : RequestCallback<UserCertifyInfoModel?>() {
            override fun onLoadSuccess(userCertifyInfoModel: UserCertifyInfoModel?) {
                // The object is built even when userCertifyInfoModel is null, giving an object
                // with null fields, so a null delivered to the callback only ever means the
                // request failed.
                val data = CertifyInfo().apply {
                    certNo = userCertifyInfoModel?.certNo
                    userName = userCertifyInfoModel?.userName
                    isCertified = userCertifyInfoModel?.isCertified
                }
                callback.onDataReceived(data)
            }

            // The callback is notified before tracing, and the two error strings are joined with
            // no separator.
            override fun onException(s: String, s1: String, throwable: Throwable?) {
                callback.onDataReceived(null)
                ContextUtil.trace(s + s1)
            }
        })
    }

    override fun getCertifyInfo(certifyId: String?, callback: IDataCallback<CertifyInfo?>) {
        val service = LwpServiceProxy.get(
            CertifyIService::class.java
        )
        service.getCertifyInfo(certifyId, object : RequestCallback<CertifyInfoModel?>() {
            override fun onLoadSuccess(model: CertifyInfoModel?) {
                // Unlike getUserCertifyInfo, isCertified is not copied here, so it keeps the
                // default value of CertifyInfo.
                val data = CertifyInfo().apply {
                    certNo = model?.certNo
                    userName = model?.userName
                }
                callback.onDataReceived(data)
            }

            override fun onException(s: String, s1: String, throwable: Throwable?) {
                callback.onDataReceived(null)
                ContextUtil.trace(s + s1)
            }
        })
    }

    override fun sendCaptcha(
        certifyId: String?, mobile: String?,
        bsn: String?, callback: IDataCallback<String?>
    ) {
        // The request holds the certifyId, the mobile number and the caller's business serial
        // number. The String reply is handed to the callback unchanged, including null.
        val request = CTIDVerifyCodeSendModel()
        request.certifyId = certifyId
        request.mobile = mobile
        request.businessSerialNumber = bsn

        val service = LwpServiceProxy.get(
            CertifyIService::class.java
        )
        service.sendCTIDVerifyCode(request, object : RequestCallback<String?>() {
            override fun onLoadSuccess(result: String?) {
                callback.onDataReceived(result)
            }

            override fun onException(s: String, s1: String, throwable: Throwable?) {
                callback.onDataReceived(null)
                ContextUtil.trace(s + s1)
            }
        })
    }

    override fun verifyMobile(
        certifyId: String?, captcha: String?,
        bsn: String?, callback: IDataCallback<FetchInfo?>
    ) {
        // The captcha goes into verifyCode, and certifyId and bsn are sent alongside it in the
        // same way as in sendCaptcha.
        val request = CTIDVerifyMobileModel()
        request.certifyId = certifyId
        request.verifyCode = captcha
        request.businessSerialNumber = bsn

        val service = LwpServiceProxy.get(
            CertifyIService::class.java
        )
        service.verifyCTIDMobile(request, object : RequestCallback<CTIDInfoModel?>() {
            override fun onLoadSuccess(modelInfo: CTIDInfoModel?) {
                // businessSerialNumber maps back to bsn. The "this." prefix is needed on certifyId
                // and bsn because the method parameters with those names would otherwise shadow
                // the FetchInfo properties.
                val info = FetchInfo().apply {
                    this.certifyId = modelInfo?.certifyId
                    certifyResult = modelInfo?.certifyResult
                    this.bsn = modelInfo?.businessSerialNumber
                    ctidInfo = modelInfo?.ctidInfo
                }
                callback.onDataReceived(info)
            }

            override fun onException(s: String, s1: String, throwable: Throwable?) {
                callback.onDataReceived(null)
                ContextUtil.trace(s + s1)
            }
        })
    }
}
