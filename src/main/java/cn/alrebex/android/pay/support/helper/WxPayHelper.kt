/*
 * Wraps the WeChat open SDK for app payments and delivers one result per payment to a registered
 * Callback. pay marks a payment as started and sends the request, and postPayResp ends it and
 * posts the response to the main thread. The onPause, onStop and onResume hooks catch a return to
 * the app with no response. After a pause or stop during a payment, onResume schedules a null
 * result 3 seconds later. If the real response arrives first, it uses up the callback, and the
 * delayed null is dropped.
 */
package cn.alrebex.android.pay.support.helper

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calteno.open.pay.tools.PayLogger

/**
 *desc   :微信支付帮助类
 */
object WxPayHelper {

    private var api: IWXAPI? = null
    private var initialized = true
    var mCallback: Callback? = null// 确认是否获取微信的支付返回
    private var payStarted = false// 确认用户是否正在使用微信支付
    private var pauseCount = 0// 切出微信个数
    private var stopCount = 0// 退出微信个数
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Delivers a null response when the user comes back without WeChat reporting a result.
     */
    private val delayedResetRunnable = Runnable { onPayResp(null, false) }

    fun getWXAppID(): String = "YOUR_WX_APP_ID"

    fun init(app: Application) {
        initialized = true
        PayLogger.i("WxPayHelper", "init pay")
        try {
            val wxApi = WXAPIFactory.createWXAPI(app, null, false)
            wxApi.registerApp(getWXAppID())
            api = wxApi
        } catch (e: Exception) {
            PayLogger.i("WxPayHelper", "init api error = " + e.message)
        }
    }

    /**
     * 判断微信 app 是否安装
     */
    fun isWXAppInstalled(): Boolean =
            api?.let {
                val result = it.isWXAppInstalled
                PayLogger.i("WxPayHelper", "isWXAppInstalled $result")
                return@let result
            } ?: false


    /**
     * 判断微信app 是否支持(有没有微信api支持)
     */
    fun isWXAppSupportAPI(): Boolean =
            api?.let {
                // Checks the installed app's API level against a fixed minimum; returns false when
                // init has not set api.
                val result = it.wxAppSupportAPI >= 570425345
                PayLogger.i("WxPayHelper", "isWXAppSupportAPI $result")
                return@let result
            } ?: false


    /**
     * 生命周期管理相关方法
     */
    fun onPause() {
        //微信发起支付，用户点击返回，没有回调任何函数，应该将用户的状态还原成没有发起支付状态
        if (payStarted) {
            PayLogger.i("WxPayHelper", "onPause when StartPay")
            // Cancels any pending delayed null result while a payment is in progress.
            pauseCount++
            mainHandler.removeCallbacks(delayedResetRunnable)
        }
    }

    fun onResume() {
        //微信发起支付，用户点击返回，没有回调任何函数，应该将用户的状态还原成没有发起支付状态
        if (payStarted) {
            PayLogger.i("WxPayHelper", "onResume when StartPay")
            // Only a resume that follows a pause or stop counts as a return from WeChat. If both
            // counts are zero, for example on the first onResume right after pay, the payment
            // keeps running.
            if (stopCount > 0 || pauseCount > 0) {
                PayLogger.i("WxPayHelper", "onResume : mStopCount = $stopCount mPauseCount = $pauseCount")
                payStarted = false
                stopCount = 0
                pauseCount = 0
                mainHandler.postDelayed(delayedResetRunnable, 3000)
            }
        }
    }

    fun onStop() {
        //微信发起支付，用户点击返回，没有回调任何函数，应该将用户的状态还原成没有发起支付状态
        if (payStarted) {
            PayLogger.i("WxPayHelper", "onStop when StartPay")
            stopCount++
        }
    }


    fun pay(req: PayReq, callback: Callback) {
        // Does nothing when init failed or never ran, so the callback is never called in that
        // case.
        api?.let {
            PayLogger.i("WxPayHelper", "pay")
            payStarted = true
            pauseCount = 0
            stopCount = 0
            mCallback = callback
            it.sendReq(req)
        }
    }

    fun postPayResp(resp: PayResp?) {
        payStarted = false
        PayLogger.i("WxPayHelper", "postPayResp")
        // payStarted is cleared first so the lifecycle hooks stop counting; onPayResp then runs on
        // the main thread.
        mainHandler.post { onPayResp(resp, true) }
    }

    private fun onPayResp(resp: PayResp?, byWx: Boolean) {
        PayLogger.i("WxPayHelper", "onPayResp byWx = $byWx")
        // Clearing mCallback before calling it makes delivery one-shot: whichever runs first, the
        // posted response or the delayed reset, gets the callback, and the other finds null.
        mCallback?.let {
            mCallback = null
            it.onResult(resp)
        }
    }

    interface Callback {
        fun onResult(resp: PayResp?)
    }
}
