/*
 * Implements IVerifyService by joining a CTID identity SDK with an RPC service proxy. certify
 * packs the caller's IDs and CTID auth data into a CertifyModel, sends it through LwpServiceProxy,
 * and passes a FetchInfo, or null on failure, to the callback. certifyResult stores the token,
 * reads a CTID number from it, fetches the user's certification info and then opens a page with
 * both in its URL, finishing the top activity. Each failure in that chain schedules the top
 * activity to close after a configured delay, and certifyValid checks the stored CTID.
 */
package cn.alrebex.android.verify.extensions.services

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import cn.anicert.verification.lib_identify.identification.CtidAuthService
import cn.anicert.verification.lib_identify.third.CtidNum
import cn.anicert.verification.lib_identify.third.Result
import cn.alrebex.android.verify.extensions.CTIDTools
import cn.alrebex.android.verify.extensions.idl.CertifyIService
import cn.alrebex.android.verify.extensions.idl.CertifyModel
import cn.alrebex.android.verify.extensions.idl.CertifyResultModel
import cn.alrebex.android.verify.extensions.idl.UserCertifyInfoModel
import cn.alrebex.android.verify.extensions.utils.isValid

import com.alibaba.android.dingtalkbase.rpc.RequestCallback
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.verify.VerifyEntry
import com.calteno.open.verify.export.model.CertifyInfo
import com.calteno.open.verify.export.model.FetchInfo
import com.calteno.open.verify.services.IDataCallback
import com.calteno.open.verify.services.IVerifyService
import com.calteno.open.verify.utils.ContextUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyServiceImpl : IVerifyService {

    /**
     * The four %s slots are filled in order with ctidNumber, validity, userName and userCardId,
     * and each value is URI-encoded first so characters such as & or spaces cannot break the query
     * string.
     */
    private val urlFormat =
        "https://qr.verify.example/page/flutter_certification?ctidNumber=%s&validity=%s&userName=%s&userCardId=%s"

    override fun certify(
        certifyId: String?,
        photoData: String?,
        bsg: String?,
        rn: String?,
        callback: IDataCallback<FetchInfo>
    ) {
        val certifyModel = CertifyModel()
        certifyModel.certifyId = certifyId
        certifyModel.photoData = photoData
        certifyModel.businessSerialNumber = bsg
        // The auth data is built against whichever activity is on top when certify is called.
        certifyModel.idcardAuthData =
            CTIDTools.getAuthIDCardData(AppLifeCycleMonitor.getTopActivity(), rn, 3)

        LwpServiceProxy.get(CertifyIService::class.java)
            .certify(certifyModel, object : RequestCallback<CertifyResultModel>() {
                override fun onLoadSuccess(result: CertifyResultModel) {
                    val fetchInfo = FetchInfo()
                    fetchInfo.certifyResult = result.certifyResult
                    fetchInfo.bsn = result.businessSerialNumber

                    callback.onDataReceived(fetchInfo)
                }

                override fun onException(errorCode: String, reason: String, extra: Throwable?) {
                    // Failure reaches the caller only as a null FetchInfo, so callers must treat
                    // null as an error; the trace joins code and reason with no separator.
                    callback.onDataReceived(null)
                    ContextUtil.trace(errorCode + reason)
                }
            })
    }

    override fun certifyResult(token: String?) {
        if (TextUtils.isEmpty(token)) {
            // 验证结果token为空
            verifyAutoClose()
            return
        }
        // The token is saved before it is parsed, so a token that yields no CTID number is still
        // stored and later read by certifyValid.
        CTIDTools.saveCTID(token)
        val ctidNum = CtidAuthService.getCtidNum(token)
        // This covers both a null Result and a Result with a null value, which is what lets
        // openVerifyPage use !! on ctidNum.value.
        if (ctidNum?.value == null) {
            verifyAutoClose()
            return
        }

        // 请求用户认证结果
        LwpServiceProxy.get(CertifyIService::class.java).getUserCertifyInfo(object : RequestCallback<UserCertifyInfoModel>() {
            override fun onLoadSuccess(resultModel: UserCertifyInfoModel) {
                val certifyInfo = CertifyInfo()
                certifyInfo.certNo = resultModel.certNo
                certifyInfo.userName = resultModel.userName
                certifyInfo.isCertified = resultModel.isCertified!!

                openVerifyPage(ctidNum, certifyInfo)
            }

            override fun onException(errorCode: String, reason: String, extra: Throwable?) {
                verifyAutoClose()
                ContextUtil.trace(errorCode + reason)
            }
        })
    }

    override fun certifyValid(): Boolean {
        return CTIDTools.isValidCTID(CTIDTools.getCTID())
    }

    /**
     * With no top activity this does nothing, so the flow ends silently.
     */
    private fun openVerifyPage(ctidNum: Result<CtidNum>, certifyInfo: CertifyInfo) {
        val activity: Activity? = AppLifeCycleMonitor.getTopActivity()
        if (activity != null) {
            val intent = Intent()
            val ctidNumber = Uri.encode(ctidNum.value!!.ctidNum)
            val validity = Uri.encode(ctidNum.value!!.validDate)
            val userName = Uri.encode(certifyInfo.userName)
            val userCardId = Uri.encode(certifyInfo.certNo)
            intent.data =
                Uri.parse(String.format(urlFormat, ctidNumber, validity, userName, userCardId))
            intent.action = "android.intent.action.VIEW"
            intent.addCategory("com.alibaba.android.category.XUEXI")
            activity.startActivity(intent)
            // Finishing the current activity after starting the view intent removes it from the
            // back stack behind the new page.
            activity.finish()
        }
    }

    /**
     * 用于自动关闭页面
     */
    private fun verifyAutoClose() {
        // The activity is captured now, so the one closed after the delay is the one on top when
        // the failure happened.
        val activity = AppLifeCycleMonitor.getTopActivity()
        if (activity != null) {
            GlobalScope.launch {
                val autoCloseDeferred = async {
                    // delay takes milliseconds, so autoCloseTime is read as milliseconds;
                    // verifyConfig must already be set or !! throws inside the coroutine.
                    delay(VerifyEntry.INSTANCE.verifyConfig!!.autoCloseTime)
                }
                autoCloseDeferred.await()
                // The activity is checked again after the wait because its state may have changed
                // during the delay.
                if (activity.isValid()) {
                    activity.finish()
                }
            }
        }
    }
}
