/*
 * Shows a payment dialog anchored to the bottom of the screen. It lists pay ways, counts down the
 * time left to pay and passes the chosen ways back to the host through CallBack. The host must
 * call setData and setCallback, and may call setConfig, before the view is created, because
 * onViewCreated checks them and then binds views, fills the adapter, wires clicks and starts the
 * countdown in that order. Tapping pay stores the selection in the shared PayParam, locks the UI
 * in a loading state and calls onNext. The host later calls payEnd to unlock it, or the countdown
 * locks it on timeout, and closing goes through onCloseClick and closeDialog.
 */
package com.calteno.open.pay.ui

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calteno.open.pay.R
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.PaySure
import com.calteno.open.pay.tools.ResTools
import com.calteno.open.pay.tools.timer.LiveTimer

/**
 * <p>
 * 描述：收银台
 */
open class PayCashierFragment : DialogFragment() {

    /**
     * Holds the display texts. Each defaults to a string resource read when the Config is built,
     * and the setters replace it. The fragment reads these texts when it binds data and each time
     * the loading state changes, so a Config set later affects only those later reads.
     */
    class Config {
        private var titleText: String = ResTools.getString(R.string.pay_pay)
        private var remainTimeText: String = ResTools.getString(R.string.pay_remain_time)
        private var payFinishText: String = ResTools.getString(R.string.pay_pay_success)
        private var payNowText: String = ResTools.getString(R.string.pay_pay_now)
        private var loadingText: String = ResTools.getString(R.string.pay_loading)
        private var choosePayWaysText: String =
            ResTools.getString(R.string.pay_please_choose_pay_way)

        /**
         * 标题
         */
        var txtTitle: String
            get() = titleText
            set(text) {
                titleText = text
            }

        /**
         * 付款时间
         */
        var txtPayRemainTime: String
            get() = remainTimeText
            set(text) {
                remainTimeText = text
            }

        /**
         * 付款完成
         */
        var txtPayFinish: String
            get() = payFinishText
            set(text) {
                payFinishText = text
            }

        /**
         * 立刻付款
         */
        var txtPayNow: String
            get() = payNowText
            set(text) {
                payNowText = text
            }

        /**
         * 支付中
         */
        var txtLoading: String
            get() = loadingText
            set(text) {
                loadingText = text
            }

        /**
         * "请选择支付方式"
         */
        var txtChoosePayWays: String
            get() = choosePayWaysText
            set(text) {
                choosePayWaysText = text
            }

    }

    /**
     * Host hooks: startPay calls onPayClick and then onNext, the countdown calls onOverTime, and
     * the close icon and the back key call onCloseClick.
     */
    interface CallBack {
        /**
         * onNext 请求支付
         */
        fun onNext(param: PayParam)

        /**
         * onPayClick 支付按钮点击
         */
        fun onPayClick()

        /**
         * onOverTime 支付超时
         */
        fun onOverTime()

        /**
         * onCloseClick 关闭支付页
         */
        fun onCloseClick()
    }

    private lateinit var titleView: TextView
    private lateinit var closeView: ImageView
    private lateinit var remainTimeView: TextView
    private lateinit var countdownView: TextView
    private lateinit var listView: RecyclerView
    private lateinit var payView: TextView

    private lateinit var payStatusView: TextView
    private lateinit var loadingBar: ProgressBar

    private lateinit var param: PayParam
    private lateinit var callback: CallBack

    /**
     * Set only by closeDialog; it is the value that onPause and closeDialog pass to setWindowAnim.
     */
    private var closing = false

    private var config: Config = Config()

    /**
     * Created on first use, so bindViews, bindData, startPay and the loading methods all share one
     * adapter instance.
     */
    private val payAdapterLazy = lazy {
        PayCashierAdapter()
    }


    private val payAdapter: PayCashierAdapter
        get() = payAdapterLazy.value

    /**
     * payEnd 支付结束
     */
    fun payEnd(success: Boolean) {
        // When the view is gone, the result is only logged, because hideLoading writes to views.
        if (view != null) {
            hideLoading(success)
        } else {
            PayLogger.d(TAG, "payEnd but view is null")
        }
    }

    /**
     * 设置/更新 资源数据
     */
    fun setData(param: PayParam) {
        // Must be called before the view is created, because onViewCreated requires it; startPay
        // later changes this same object.
        this.param = param
    }

    fun setCallback(callback: CallBack) {
        this.callback = callback
    }

    fun setConfig(config: Config) {
        this.config = config
    }

    private fun notifyCloseClick() {
        PayLogger.d(TAG, "close")
        PaySure.sure(::callback.isInitialized, "UI: mCallback not isInitialized!")
        callback.onCloseClick()
    }

    private fun hideLoading(success: Boolean) {
        PayLogger.i(TAG, "hideLoading: $success")
        PaySure.sure(::payStatusView.isInitialized, "UI: mTvPayStatus not isInitialized!")
        PaySure.sure(::loadingBar.isInitialized, "UI: mPbLoading not isInitialized!")

        loadingBar.visibility = View.GONE
        // A failed payment returns the button text to "pay now", and the button and selection
        // become usable again. A timeout locks them again afterwards.
        payStatusView.text = if (success) config.txtPayFinish else config.txtPayNow
        payView.isEnabled = true
        payAdapter.setSelectEnable(true)
    }

    private fun bindData() {
        titleView.text = config.txtTitle
        remainTimeView.text = config.txtPayRemainTime
        payStatusView.text = config.txtPayNow
        loadingBar.visibility = View.GONE

        payAdapter.setData(param)

        // Shows the remaining time at once, before the first timer tick. For example, startTime
        // 1,000, remainTime 60,000 and now 31,000 give 30,000 ms, shown as 00:30.
        val remain = param.startTime + param.remainTime - LiveTimer.now()
        countdownView.text = formatTime(remain)
    }

    private fun startCountdown() {
        // The deadline is in the same time base as LiveTimer.now(), and each tick recomputes the
        // remaining time from it rather than decrementing a counter.
        val base = param.startTime + param.remainTime

        //添加监听
        LiveTimer.setBaseLine(base)
        LiveTimer.observe(this, object : Observer<Long> {
            override fun onChanged(t: Long?) {
                if (t != null) {
                    val remain = base - LiveTimer.now()
                    countdownView.text = formatTime(remain)

                    // At or past the deadline the UI is forced into the locked state.
                    // hideLoading(false) first clears the spinner and resets the text, then the
                    // button and selection are disabled again, and only then is the host told.
                    if (remain <= 0) {
                        PayLogger.d(TAG, "onOverTime remain = $remain")
                        LiveTimer.removeObservers(this@PayCashierFragment)
                        hideLoading(false)
                        payView.isEnabled = false
                        payAdapter.setSelectEnable(false)
                        callback.onOverTime()
                    }
                }
            }
        })

    }

    private fun initListener() {
        //关闭按钮
        closeView.setOnClickListener {
            notifyCloseClick()
        }

        //支付按钮
        payView.setOnClickListener {
            startPay()
        }
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        closeView = view.findViewById(R.id.iv_close)
        remainTimeView = view.findViewById(R.id.tv_remaining_time)
        countdownView = view.findViewById(R.id.tv_countdown)
        listView = view.findViewById(R.id.rv_list)
        payView = view.findViewById(R.id.tv_pay)
        payStatusView = view.findViewById(R.id.tv_pay_status)
        loadingBar = view.findViewById(R.id.pb_loading)
        listView.run {
            //设置布局
            layoutManager = LinearLayoutManager(context)
            //绑定adapter
            adapter = payAdapter
        }
    }

    private fun startPay() {
        PayLogger.d(TAG, "pay")

        // Without an attached activity there is no application for the toast, so the click is
        // ignored.
        val application = activity?.application ?: return
        val pointWay = payAdapter.getSelectPointWay()
        val moneyWay = payAdapter.getSelectMoneyWay()
        // The selection list is rebuilt on every click. If a check below fails, the list is left
        // empty or holds only the point way.
        param.selectWays.clear()

        // Each kind of way is required only when the adapter says the order needs it. A null or
        // empty selection shows the choose-ways toast and returns before any callback runs.
        if (payAdapter.needPoint()) {
            if (pointWay == null || pointWay.isEmpty()) {
                PayLogger.w(TAG, "needPoint but not choose pay ways")
                PayViewHelper.toast(application, config.txtChoosePayWays)
                return
            } else {
                param.selectWays.add(pointWay)
            }
        }
        if (payAdapter.needMoney()) {
            if (moneyWay == null || moneyWay.isEmpty()) {
                PayLogger.w(TAG, "needMoney but not choose pay ways")
                PayViewHelper.toast(application, config.txtChoosePayWays)
                return
            } else {
                param.selectWays.add(moneyWay)
            }
        }

        // The order matters: the host hears the click, the button and selection are disabled, and
        // then the request goes out with the filled param.
        callback.onPayClick()
        showLoading()
        //执行支付
        callback.onNext(param)
    }

    private fun twoDigits(int: Long): String {
        // Pads only values from 0 to 9 to two digits; 10 and above, and negative values, are
        // returned unchanged.
        return if (0L <= int && 9 >= int) "0$int" else int.toString()
    }

    private fun formatTime(millisUntilFinished: Long): String {
        // Rounds any partial second up, so 59,001 ms becomes 60 seconds and shows 01:00, while 0
        // or less shows 00:00.
        val second =
            millisUntilFinished / 1000 + if (millisUntilFinished % 1000 > 0) 1 else 0
        return when {
            second <= 0 ->
                "00:00"
            // Above one hour the hour is not padded. For example, 3,661,500 ms rounds up to 3662
            // s, giving h = 1 and m = 62, shown as 1:01:02. Exactly 3600 s falls to the else
            // branch and shows 60:00.
            second > 60 * 60 -> {
                val h = second / (60 * 60)
                val m = second % (60 * 60)
                h.toString() +
                    ":" +
                    twoDigits(m / 60) +
                    ":" +
                    twoDigits(m % 60)
            }
            else ->
                twoDigits(second / 60) + ":" +
                    twoDigits(second % 60)
        }
    }

    private fun showLoading() {
        PayLogger.i(TAG, "showLoading!")
        PaySure.sure(::payStatusView.isInitialized, "UI: mTvPayStatus not isInitialized!")
        PaySure.sure(::loadingBar.isInitialized, "UI: mPbLoading not isInitialized!")

        // Locks input while a payment is in progress; payEnd or the timeout undoes this through
        // hideLoading.
        loadingBar.visibility = View.VISIBLE
        payStatusView.text = config.txtLoading
        payView.isEnabled = false
        payAdapter.setSelectEnable(false)
    }

    /**
     * 隐藏PayDialog
     */
    fun closeDialog() {
        PayLogger.i(TAG, "closeDialog!")

        closing = true
        setWindowAnim(closing)
        // Dismissal is posted to the view's queue after the window animation is set, and nothing
        // is dismissed if the view is already gone. Allowing state loss lets it run after the
        // state is saved, and any exception is only logged.
        view?.post {
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                PayLogger.e(TAG, "closeDialog error: $e")
            }
        }
    }

    /**
     * 获取支付参数
     */
    fun getPayParam(): PayParam {
        // Throws if setData was never called, because param is lateinit.
        return param
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance is dismissed at once. param and callback come only from the setters
        // and are not saved, so the checks in onViewCreated could not pass.
        if (savedInstanceState != null) {
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                PayLogger.e(TAG, "onCreate error: $e")
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(-0x1))
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.BOTTOM
                lp.windowAnimations = R.style.pay_BottomToTopAnim
                window.attributes = lp
                dialog.setCancelable(false)
                // The back key goes to the host's close callback on key down instead of dismissing
                // the dialog. The listener returns true for every key, so the dialog consumes all
                // key events itself.
                dialog.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            notifyCloseClick()
                        }
                    }
                    return@setOnKeyListener true
                }
                PayLogger.i(TAG, "onCreateDialog: success!")
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pay_cashier_dialog, container, false)
    }


    private fun setWindowAnim(open: Boolean) {
        PayLogger.d(TAG, "setWindowAnim open = $open")
        // Returns quietly when there is no dialog, window or attributes. True selects the
        // bottom-to-top style and false selects the no-animation style.
        val dialog = dialog ?: return

        val window = dialog.window ?: return
        val lp = window.attributes ?: return
        lp.windowAnimations =
            if (open) R.style.pay_BottomToTopAnim else R.style.pay_BottomNoAnim
        window.attributes = lp
    }

    override fun onPause() {
        super.onPause()
        PayLogger.d(TAG, "onPause")
        // While closing is false, pausing switches the window to the no-animation style; after
        // closeDialog it keeps the bottom-to-top style.
        setWindowAnim(closing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops early if the host skipped setData or setCallback, before any view is touched.
        PaySure.sure(::param.isInitialized, "UI: mParam not isInitialized!")
        PaySure.sure(::callback.isInitialized, "UI: mCallback not isInitialized!")

        // This order is required: views must be bound before bindData writes to them, and bindData
        // fills the adapter before the listeners can read its selection.
        bindViews(view)
        bindData()
        initListener()
        startCountdown()

        PayLogger.i(TAG, "onViewCreated: success!")
    }

    companion object {
        private const val TAG = "PayCashierFragment"
    }
}
