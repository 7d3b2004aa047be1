/*
 * Looks up an external app's verification-source info by app key and status and hands it back as a
 * VerifySource. The LwpResponse first goes through CommonLwpSignHelper.handleSignResponse, and
 * parsing happens only in the listener it calls back. The listener unwraps nested JSON: the outer
 * object's "data" string is parsed again, and its "app_info" string is then mapped to
 * VerifySource. Both transport errors and parse failures end with the callback receiving null.
 */
package cn.alrebex.android.verify.extensions.services

import cn.alrebex.android.verify.extensions.idl.OpenAuthRequest
import cn.alrebex.android.verify.extensions.idl.OpenAuthService

import com.alibaba.android.dingtalkbase.rpc.RequestCallback
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper
import com.alibaba.android.dingtalkbase.security.LwpResponse
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.verify.export.model.VerifySource
import com.calteno.open.verify.services.IDataCallback
import com.calteno.open.verify.services.IQueryVerifySourceService
import com.calteno.open.verify.utils.ContextUtil

class QueryVerifySourceServiceImpl : IQueryVerifySourceService {
  // 按照其他应用的 appKey 获取外部应用的认证资源信息
  override fun queryVerifySource(
      appId: String?,
      status: Int?,
      callback: IDataCallback<VerifySource>
  ) {
    // The callback is checked before the request is sent because every path below ends by calling
    // it.
    AssertUtil.mustNotNull(callback)
    val request = OpenAuthRequest()
    request.appkey = appId
    request.qgStatus = status
    val service: OpenAuthService = LwpServiceProxy.get(OpenAuthService::class.java)
    service.queryAppInfo(request, object : RequestCallback<LwpResponse>() {
      override fun onException(s: String, s1: String, throwable: Throwable?) {
        callback.onDataReceived(null)
        ContextUtil.trace(s + s1)
      }

      override fun onLoadSuccess(lwpResponse: LwpResponse?) {
        CommonLwpSignHelper.handleSignResponse(lwpResponse,
            object : CommonLwpSignHelper.IResponseSignListener {
              override fun onHandled(response: LwpResponse?) {
                var source: VerifySource? = null
                try {
                  // Example: a body of {"data":"{\"app_info\":{\"x\":1}}"} gives dataString
                  // {"app_info":{"x":1}} and appInfoString {"x":1}, which is then mapped onto
                  // VerifySource. If any level is missing, source ends up null, either from a
                  // caught exception or from a null parse.
                  val responseData = JSON.parseObject(response?.data)
                  val dataString = responseData.getString("data")
                  val data: JSONObject = JSON.parseObject(dataString)
                  val appInfoString = data.getString("app_info")
                  source = JSON.parseObject(appInfoString, VerifySource::class.java)
                } catch (e: Exception) {
                  ContextUtil.trace(e.message)
                }
                // This call sits outside the try block, so the caller is answered on both success
                // and parse failure.
                callback.onDataReceived(source)
              }
            }, true)
      }
    })
  }
}
