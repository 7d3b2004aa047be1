/*
 * Shows a pop-layer view for an interactive pop request and records its lifecycle stats. During
 * init it parses the request's config params into a Payload, adds a click-to-close listener when
 * asked, and hides itself. display() then applies the payload's mask colour and touch pass-through
 * and shows the view, but only while the activity is resumed. Touches are swallowed unless
 * pass-through is on, and the view closes when a same-fragment page change fails the config's
 * parameter check.
 */
package com.alibaba.android.r.poplayer.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.r.poplayer.track.LifecycleStat
import com.alibaba.android.r.poplayer.track.PopLayerTracker
import com.alibaba.android.r.poplayer.utils.PopLayerUtils
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView
import com.alibaba.poplayer.track.module.OnePopModule
import com.alibaba.poplayer.trigger.CommonConfigRule
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.alibaba.poplayer.utils.Utils
import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.base.service.popup.Payload
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager

open class BasePoplayerView(context: Context?) : PopLayerBaseView<View, HuDongPopRequest>(context) {
    companion object {
        const val TAG = "BasePoplayerView"
    }

    private var payload: Payload? = null

    /**
     * 穿透
     */
    var mTouchEventPenetrate: Boolean = false

    /**
     * 父类的onInterceptTouchEvent方法返回什么，Poplayer的View就返回什么的标志
     */
    var mUseOriginalInterceptTouchEvent = false

    /**
     * Activity的onPause和onResume的回调标识，不要和Fragment的判断搞混，是两个事情
     */
    var mActivityResumed = true

    /**
     * Always reports OnViewJSClose as the reason code, with no error message or error info.
     */
    open fun close(@CloseReason reason: String) {
        close(OnePopModule.OnePopLoseReasonCode.OnViewJSClose, reason, null, null)
    }

    override fun close(
        reasonCode: OnePopModule.OnePopLoseReasonCode?,
        reason: String?,
        closeErrorMessage: String?,
        errorInfo: String?
    ) {
        super.close(reasonCode, reason, closeErrorMessage, errorInfo)
        // The stat is sent after super.close. Only INVALID_DATA counts as a failed close; every
        // other reason, including null, counts as a normal close.
        when (reason) {
            CloseReason.INVALID_DATA -> statLifecycle(LifecycleStat.LifecycleStatus.PAGE_FAILED_CLOSED)
            else -> statLifecycle(LifecycleStat.LifecycleStatus.PAGE_CLOSED)
        }
    }


    override fun displayMe() {
        super.displayMe()
        statLifecycle(LifecycleStat.LifecycleStatus.PAGE_DISPLAY)
    }

    private fun configOnDisplayed(payload: Payload) {
        val backgroundMaskColor = payload.backgroundMaskColor
        if (backgroundMaskColor != null) {
            setBackgroundMaskColor(backgroundMaskColor)
        }
        val isPenetrate = payload.penetrate
        if (isPenetrate != null) {
            setPenetrate(isPenetrate)
        }
    }

    open fun getPayload(): Payload? {
        return payload
    }

    /**
     * Does nothing while the activity is paused. The payload settings are applied before displayMe
     * so that they are in effect when the view appears, and the read count rises only on a real
     * display.
     */
    protected fun display() {
        if (!mActivityResumed) {
            return
        }

        getPayload()?.also {
            configOnDisplayed(it)
        }
        displayMe()
        increaseReadTimes()
    }

    /**
     * When no child consumes the event, the view still consumes it unless pass-through is on. For
     * example, with pass-through on and no child handling the touch, it returns false and the
     * event reaches the views beneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (super.dispatchTouchEvent(ev)) {
            true
        } else {
            !mTouchEventPenetrate
        }
    }

    /**
     * Closes only when the page changes inside the same fragment and the new params fail the
     * config's paramContains check.
     */
    open fun onPageChanged(newPageName: String, newPageParams: String, isSameFragment: Boolean) {
        if (isSameFragment && !isParamsContains(newPageParams)) {
            PopLayerUtils.remoteLoggerD(TAG, "onPageChanged, paramsContains is false, new newPageParams is $newPageParams")
            close(CloseReason.PAGE_SWITCH)
        }
    }

    /**
     * By default the view never intercepts, so its children receive every event.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (mUseOriginalInterceptTouchEvent) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    /**
     * 做一些初始化
     *
     * @param context
     * @param popRequest
     */
    override fun init(context: Context, popRequest: HuDongPopRequest?) {
        // popRequest must be non-null, or the !! throws. If parsing yields null, no blank-click
        // listener is set and the payload stays null, so display() skips the configuration step.
        super.init(context, popRequest)
        statLifecycle(LifecycleStat.LifecycleStatus.START_POP)
        val payload =
            GsonUtil.parse(popRequest!!.configItem.params, Payload::class.java)

        // closeMode为1时点击空白处关闭
        if (payload?.closeModel?.closeMode == 1) {
            setOnClickListener { close(CloseReason.CLICK_BLANK) }
        }
        setPayload(payload)

        visibility = INVISIBLE

        fixStatusBar()
    }

    open fun setPayload(payload: Payload?) {
        this.payload = payload
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
     * "#GG0000". The error is logged and the background is left unchanged.
     */
    private fun setBackgroundMaskColor(b: String) {
        //必须放在主线程去设置
        ThreadManager.runOnUiThread {
            try {
                setBackgroundColor(Color.parseColor(b))
            } catch (exception: IllegalArgumentException) {
                PopLayerUtils.remoteLoggerE(TAG, exception.toString())
            }
        }
    }

    @SuppressLint("NewApi")
    internal fun setPenetrate(penetrate: Boolean) {
        mTouchEventPenetrate = penetrate
        // Passing true gives 255. Otherwise the view keeps the current ColorDrawable background's
        // alpha, or 0 when the background is anything else or missing. For example, a background
        // set from "#80000000" gives 128.
        val alpha =
            if (penetrate) 255 else if (background is ColorDrawable) (background).alpha else 0
        setPenetrateAlpha(alpha)
    }

    protected fun setUseOriginalInterceptTouchEvent(useOriginalInterceptTouchEvent: Boolean) {
        mUseOriginalInterceptTouchEvent = useOriginalInterceptTouchEvent
    }

    override fun onActivityResumed() {
        super.onActivityResumed()
        mActivityResumed = true
    }

    override fun onActivityPaused() {
        super.onActivityPaused()
        mActivityResumed = false
    }

    /**
     * 通过PopLayer的FaceAdapter导航到指定地址
     *
     * @param url 导航地址
     */
    override fun navToUrl(url: String?) {
        PopLayer.getReference().faceAdapter.navToUrl(context, url)
    }

    /**
     * This can only switch the flag on. A config that already enables it is left alone; otherwise
     * it takes whether the host activity is immersive, which requires context to be an Activity.
     */
    private fun fixStatusBar() {
        popRequest?.configItem?.let {
            if (!it.enableFullScreenInImmersive) {
                it.enableFullScreenInImmersive =
                    if (!Utils.isActivityImmersive(context as Activity)) false else true
            }
        }
    }

    private fun isParamsContains(newPageParams: String): Boolean {
        return CommonConfigRule.paramContainsCheck(
            newPageParams,
            popRequest!!.configItem,
            popRequest!!.configItem.paramContains
        )
    }

    /**
     * Requires mPopRequest to be non-null.
     */
    protected fun statLifecycle(lifecycleStatus: LifecycleStat.LifecycleStatus) {
        PopLayerTracker.getInstance().stat(mPopRequest!!.configItem, lifecycleStatus)
    }
}
