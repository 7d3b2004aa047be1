/*
 * Relays a UnionPay payment. It takes tn from the JSON in the appPayRequest extra and starts the
 * UPPayAssistEx SDK with it. It then turns the pay_result string that comes back into a response
 * code and message for UnifyPayHelper.upPayListener. The listener is cleared after each report. If
 * the listener is still set when the activity is finally destroyed, onDestroy reports a cancel
 * with code 1000.
 */
package cn.alrebex.android.pay.support.callback

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.alrebex.android.pay.support.helper.UnifyPayHelper

import com.calteno.open.pay.tools.PayLogger
import com.unionpay.UPPayAssistEx

import org.json.JSONException
import org.json.JSONObject

/**
 * 云闪付支付的中转 Activity
 */
class UPPayAssistExPayActivity : AppCompatActivity() {
  override fun finish() {
    super.finish()
    // 关闭时不使用转场动画
    overridePendingTransition(0, 0)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (data == null) {
      return
    }
    val str: String = data.extras?.getString("pay_result") ?: ""
    PayLogger.i(TAG, "onActivityResult str: $str")
    var stResult: String
    var respCode = ""
    // Matching ignores case: success maps to 0000, fail to 2003 and cancel to 1000. Any other
    // value, including a missing extra, sends an empty code and an empty message.
    if (str.equals("success", ignoreCase = true)) {
      stResult = "云闪付支付成功"
      respCode = "0000"
    } else if (str.equals("fail", ignoreCase = true)) {
      stResult = "云闪付支付失败！"
      respCode = "2003"
    } else if (str.equals("cancel", ignoreCase = true)) {
      stResult = "用户取消了云闪付支付"
      respCode = "1000"
    } else {
      stResult = ""
    }

    // 是否完成
    val helper = UnifyPayHelper
    helper.upPayListener?.onResult(respCode, stResult)
    helper.upPayListener = null// 用一个完成就置空
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    var appPayRequest = intent.getStringExtra("appPayRequest") ?: ""
    PayLogger.i(TAG, "onCreate appPayRequest $appPayRequest")
    var tn = "" // 从 appPayRequest 中解析出的 tn
    try {
      tn = JSONObject(appPayRequest).optString("tn") ?: ""
    } catch (ex: JSONException) {
      PayLogger.e(TAG, "sendUPPay error: $ex")
      // Even on malformed JSON, this placeholder tn is still passed to startPay below.
      tn = "空"
    }
    PayLogger.i(TAG, "onCreate tn $tn")

    var mode = "00"

    // Starting the payment only on first creation keeps a recreated activity from opening a second
    // payment.
    if (savedInstanceState == null) {
      UPPayAssistEx.startPay(this, null, null, tn, mode)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // 未收到支付结果时按取消支付回调; a recreation keeps the listener for the pending result.
    val helper = UnifyPayHelper
    // onActivityResult clears the listener before calling finish, so a result that has already
    // been delivered is not followed by this extra cancel report.
    if (!isChangingConfigurations && helper.upPayListener !== null) {
      PayLogger.i(TAG, "onDestroy cancel use pay")
      helper.upPayListener?.onResult("1000", "取消支付")
      helper.upPayListener = null
    }
  }

  companion object {
    private const val TAG = "UPPayAssistExPayActivity"
  }
}
