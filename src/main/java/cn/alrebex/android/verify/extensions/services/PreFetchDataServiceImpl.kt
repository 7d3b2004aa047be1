/*
 * Fetches CTID data from the server through CertifyIService and turns each reply into a FetchInfo
 * for the caller. preFetch asks only for a business serial number and a random number. fetch and
 * reFetch send identity and photo data, plus ID-card auth data built from the current top activity
 * and sn, and copy back the certify fields. The class keeps no fields and enforces no order
 * between the three calls, and each method obtains the service proxy anew. Results reach the
 * caller only through IDataCallback, which gets null when the request raises an exception.
 */
package cn.alrebex.android.verify.extensions.services

import cn.alrebex.android.verify.extensions.CTIDTools
import cn.alrebex.android.verify.extensions.idl.CTIDDownloadModel
import cn.alrebex.android.verify.extensions.idl.CTIDDownloadRequestInfo
import cn.alrebex.android.verify.extensions.idl.CTIDInfoModel
import cn.alrebex.android.verify.extensions.idl.CTIDReDownloadModel
import cn.alrebex.android.verify.extensions.idl.CertifyIService

import com.alibaba.android.dingtalkbase.rpc.RequestCallback
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.verify.export.model.FetchInfo
import com.calteno.open.verify.services.IDataCallback
import com.calteno.open.verify.services.IPreFetchDataService
import com.calteno.open.verify.utils.ContextUtil

class PreFetchDataServiceImpl : IPreFetchDataService {

  // 服务端下载 ctid 发起一个请求去服务端生成 ctid 信息
  override fun fetch(
      certNo: String?,
      userName: String?,
      photo: String?,
      bsn: String?,
      sn: String?,
      source: String?,
      callback: IDataCallback<FetchInfo>
  ) {

    val requestInfo = CTIDDownloadModel()
    requestInfo.certNo = certNo
    requestInfo.source = source
    requestInfo.userName = userName
    requestInfo.photoData = photo
    requestInfo.businessSerialNumber = bsn
    // The auth data comes from whichever activity is on top at call time, together with sn. The
    // third argument is the fixed value 3 here and in reFetch.
    requestInfo.idcardAuthData = CTIDTools.getAuthIDCardData(
        AppLifeCycleMonitor.getTopActivity(),
        sn,
        3
    )

    val certifyService: CertifyIService = LwpServiceProxy.get(CertifyIService::class.java)
    // The call is asynchronous, so fetch returns before any reply arrives and the caller learns
    // the outcome only through callback.
    certifyService.downloadCTID(requestInfo, object : RequestCallback<CTIDInfoModel>() {
      override fun onLoadSuccess(requestInfo: CTIDInfoModel) {
        // Only bsn, certifyId, certifyResult and ctidInfo are copied, so other FetchInfo fields
        // such as randomNumber stay at their defaults.
        val fetchInfo = FetchInfo()
        fetchInfo.bsn = requestInfo.businessSerialNumber
        fetchInfo.certifyId = requestInfo.certifyId
        fetchInfo.certifyResult = requestInfo.certifyResult
        fetchInfo.ctidInfo = requestInfo.ctidInfo
        callback.onDataReceived(fetchInfo)
      }

      override fun onException(s: String, s1: String, throwable: Throwable?) {
        // Failure is reported as null data, so callers must null-check. The two error strings are
        // joined into one trace message, and throwable is not used.
        callback.onDataReceived(null)
        ContextUtil.trace(s + s1)
      }
    })
  }

  // 客户端获取随机数
  override fun preFetch(callback: IDataCallback<FetchInfo>) {
    val certifyService: CertifyIService = LwpServiceProxy.get(CertifyIService::class.java)
    certifyService.downloadCTIDRequest(object : RequestCallback<CTIDDownloadRequestInfo>() {
      override fun onLoadSuccess(requestInfo: CTIDDownloadRequestInfo) {
        // Unlike fetch and reFetch, this reply fills only bsn and randomNumber.
        val fetchInfo = FetchInfo()
        fetchInfo.bsn = requestInfo.businessSerialNumber
        fetchInfo.randomNumber = requestInfo.randomNumber
        callback.onDataReceived(fetchInfo)
      }

      override fun onException(s: String, s1: String, throwable: Throwable?) {
        callback.onDataReceived(null)
        ContextUtil.trace(s + s1)
      }
    })
  }

  override fun reFetch(
      certifyId: String?,
      photo: String?,
      bsn: String?,
      sn: String?,
      callback: IDataCallback<FetchInfo>
  ) {
    // reFetch identifies the earlier record by certifyId instead of certNo, userName and source,
    // and sends it through reDownloadCTID. Its reply handling matches fetch field for field.
    val requestInfo = CTIDReDownloadModel()
    requestInfo.certifyId = certifyId
    requestInfo.photoData = photo
    requestInfo.businessSerialNumber = bsn
    requestInfo.idcardAuthData = CTIDTools.getAuthIDCardData(
        AppLifeCycleMonitor.getTopActivity(), sn, 3
    )

    val certifyService: CertifyIService = LwpServiceProxy.get(CertifyIService::class.java)
    certifyService.reDownloadCTID(requestInfo, object : RequestCallback<CTIDInfoModel>() {
      override fun onLoadSuccess(requestInfo: CTIDInfoModel) {
        val fetchInfo = FetchInfo()
        fetchInfo.bsn = requestInfo.businessSerialNumber
        fetchInfo.certifyId = requestInfo.certifyId
        fetchInfo.certifyResult = requestInfo.certifyResult
        fetchInfo.ctidInfo = requestInfo.ctidInfo
        callback.onDataReceived(fetchInfo)
      }

      override fun onException(s: String, s1: String, throwable: Throwable?) {
        callback.onDataReceived(null)
        ContextUtil.trace(s + s1)
      }
    })
  }
}
