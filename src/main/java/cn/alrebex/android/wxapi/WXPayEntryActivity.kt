/*
 * Receives WeChat pay results and passes them to the app's payment helpers. In onCreate it creates
 * the IWXAPI with WxPayHelper's app id and hands it the intent, and onNewIntent repeats the
 * handoff. The SDK then calls onReq or onResp on this activity. onResp sends the result to the
 * unified-payment handler if one is set, otherwise to WxPayHelper, and then closes the activity.
 */
package cn.alrebex.android.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.alrebex.android.pay.support.helper.UnifyPayHelper
import cn.alrebex.android.pay.support.helper.WxPayHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calteno.open.pay.tools.PayLogger

class WXPayEntryActivity: Activity(), IWXAPIEventHandler {
    private var mWxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayLogger.i(TAG, "onCreate")
        try{
            mWxApi = WXAPIFactory.createWXAPI(this, WxPayHelper.getWXAppID(), false)
            mWxApi?.handleIntent(intent, this)
        }catch (e: Throwable){
            PayLogger.e(TAG, "onCreate handleIntent error ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PayLogger.i(TAG, "onDestroy")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PayLogger.i(TAG, "onNewIntent")
        try {
            // The new intent is stored first so that this.intent passed to handleIntent is the new
            // one and not the launch intent.
            setIntent(intent)
            mWxApi?.handleIntent(this.intent, this)
        }catch (e: Throwable){
            PayLogger.e(TAG, "onNewIntent handleIntent error ${e.message}")
        }
    }

    override fun onReq(req: BaseReq?) {
        PayLogger.i(TAG, "onReq")
    }

    override fun onResp(baseResp: BaseResp?) {
        PayLogger.i(TAG, "onResp")
        // A response that is null or not a PayResp becomes null after the warning and is still
        // forwarded.
        val resp = baseResp as? PayResp
        if (resp == null) {
            PayLogger.w(TAG, "onResp resp is null")
        }
        // 优先交给统一支付的监听，否则回调微信支付自身的回调
        if (UnifyPayHelper.wxPayListener != null) {
            UnifyPayHelper.handleWxPayOnResp(resp)
        }else if (WxPayHelper.mCallback != null){
            WxPayHelper.postPayResp(resp)
        }
        // The activity finishes after every response, whether or not a handler was set.
        finish()
    }

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }
}
