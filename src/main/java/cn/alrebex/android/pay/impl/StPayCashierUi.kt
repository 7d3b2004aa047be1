/*
 * Shows a payment cashier as a dialog fragment and turns the payment controller's results into
 * dialogs, toasts and controller calls. showCashier builds the fragment's text config and a
 * callback. It stores the fragment in payCashierFragment only after show succeeds. The error,
 * close and destroy methods then act on that stored fragment, and the callback sends clicks back
 * to the controller or to the close and timeout dialogs. onDestroy clears the reference, so the
 * next showCashier builds a new fragment.
 */
package cn.alrebex.android.pay.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.alrebex.android.pay.R
import cn.alrebex.android.pay.support.helper.UnifyPayHelper
import cn.alrebex.android.pay.utils.StPaySeerUtil
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.dispatcher.IPayUi
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.ResTools
import com.calteno.open.pay.ui.PayCashierFragment
import com.calteno.open.pay.ui.PayViewHelper
import java.util.HashMap

@SuppressLint("InflateParams")
class StPayCashierUi : IPayUi {
    /**
     * 收银台Fragment
     */
    private var payCashierFragment: PayCashierFragment? = null

    /**
     * 加载错误弹框尝试Toast展示
     * @param param 支付参数
     * @param controller 支付相关逻辑
     * @param result 返回结果码
     */
    private fun showErrorTip(param: PayParam, controller: IPayController, result: Int) {
        // Only a param.result of -100 gets any tip. Any other value returns here, with no dialog,
        // toast or doRePay.
        if (param.result != -100) {
            return
        }

        // 判断当前页面的有效性
        val activity = controller.activity
        // The tip dialog needs a live activity, so a destroyed or finishing one only gets a
        // warning log.
        if (activity.isDestroyed || activity.isFinishing) {
            PayLogger.w(
                "PayCashierUi",
                "showErrorTip but activity not running: " + param.errorTipMessage
            )
            return
        }
        // The level picks the reaction: 2 shows a dismissible dialog and retries, 3 shows a dialog
        // that cannot be closed by touching outside and finishes on confirm, and any other level
        // shows a toast and retries. Only level 3 uses result; for example, a level-3 consult
        // error confirms with finish(param, 100).
        when (param.errorLevel) {
            2 -> {
                val dialogParam = PayViewHelper.DialogParam()
                dialogParam.level = param.errorLevel
                dialogParam.txtMsg = param.errorTipMessage
                dialogParam.txtConfirm = ResTools.getString(R.string.st_common_confirm)
                PayViewHelper.showPayTipDialog(controller.activity, dialogParam)
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 错误弹窗Lv2：" + param.errorTipMessage
                )
                // doRePay is called right after the dialog is shown, not from a button, so the
                // retry does not wait for the user.
                controller.doRePay(param)
            }
            3 -> {
                val dialogParamNon = PayViewHelper.DialogParam()
                dialogParamNon.outside = false
                dialogParamNon.level = param.errorLevel
                dialogParamNon.txtMsg = param.errorTipMessage
                dialogParamNon.txtConfirm = ResTools.getString(R.string.st_common_confirm)
                dialogParamNon.doConfirm = {
                    controller.finish(param, result)
                }
                PayViewHelper.showPayTipDialog(controller.activity, dialogParamNon)
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 错误弹窗Lv3：" + param.errorTipMessage
                )
            }
            else -> {
                PayViewHelper.toast(
                    controller.activity.application,
                    param.errorTipMessage
                )
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 错误toast：" + param.errorTipMessage
                )
                controller.doRePay(param)
            }
        }
    }

    /**
     * 支付完成
     * @param param 支付链路参数
     */
    private fun handlePaySuccess(param: PayParam) {
        PayLogger.i("PayCashierUi", "[收银台主路径日志] 支付完成")
        // payEnd gets true only when status is 2. With no stored fragment, the ?. call does
        // nothing.
        payCashierFragment?.payEnd(param.status == 2)
    }

    /**
     * 显示询问关闭对话框
     * @param param 支付参数
     * @param controller 支付控制器
     */
    private fun showAskClose(param: PayParam, controller: IPayController) {
        // The dialog is attached to the fragment's own activity rather than controller.activity.
        // When the fragment has no activity, nothing is shown.
        val fragment: Fragment? = payCashierFragment ?: return
        val activity = fragment?.activity
        if (activity != null) {
            if (activity.isDestroyed || activity.isFinishing) {
                PayLogger.w(
                    "PayCashierUi",
                    "showAskClose but activity not running!"
                )
                return
            }

            val dialogParam = PayViewHelper.DialogParam()
            dialogParam.txtTitle = ResTools.getString(R.string.st_give_up_pay_tips)
            dialogParam.txtMsg = ResTools.getString(R.string.st_quick_to_pay_tips)
            dialogParam.txtConfirm = ResTools.getString(R.string.st_pay_confirm_leave)
            dialogParam.txtCancel = ResTools.getString(R.string.st_continue_to_pay)
            dialogParam.outside = false
            // Confirming leaves with result code 2, the same code used when the cashier fails to
            // show. Cancel only tracks and logs, so the cashier stays open.
            dialogParam.doConfirm = {
                StPaySeerUtil.clickTracker("mall_payclose_popup_btn", param)
                controller.finish(param, 2)
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 确认退出收银台"
                )
            }
            dialogParam.doCancel = {
                StPaySeerUtil.clickTracker("mall_pay_leave_btn", param)
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 取消退出收银台"
                )
            }
            PayViewHelper.showPayCloseDialog(activity, dialogParam)
            // The exposure is recorded after the dialog is shown, under the same key as the
            // confirm click.
            StPaySeerUtil.exposureTracker("mall_payclose_popup_btn", param)
        }
    }

    /**
     * 超时弹框提示
     * @param param 参数
     * @param controller 控制器
     */
    private fun showPayOverTime(param: PayParam, controller: IPayController){
        val fragment: Fragment? = payCashierFragment ?: return
        val activity = fragment?.activity
        if (activity != null) {
            if (activity.isDestroyed || activity.isFinishing) {
                PayLogger.w(
                    "PayCashierUi",
                    "showPayOverTime but activity not running!"
                )
                return
            }

            val dialogParam = PayViewHelper.DialogParam()
            dialogParam.outside = false
            // Finishing with code 10 is attached to doDismiss rather than doConfirm, so leaving
            // the cashier is tied to the dialog going away.
            dialogParam.level = 3
            dialogParam.txtMsg = ResTools.getString(R.string.st_pay_timeout_tips)
            dialogParam.txtConfirm = ResTools.getString(R.string.st_common_confirm)
            dialogParam.doDismiss = {
                controller.finish(param, 10)
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 超时点击确认，退出收银台"
                )
            }
            PayViewHelper.showPayTipDialog(activity, dialogParam)
        }
    }

    override fun showCashier(param: PayParam, controller: IPayController) {
        // Copied into a local so the show-state check reads one stable reference. A stored
        // fragment whose dialog is not showing does not block a new one.
        val mPayCashierFragment = payCashierFragment
        // 收银台已经展示
        if (mPayCashierFragment?.dialog?.isShowing == true) {
            PayLogger.w("PayCashierUi", "showCashier dialog isShowing")
            return
        }
        // A host that is not a FragmentActivity cannot show a DialogFragment. It returns without
        // calling finish or reporting to the monitor.
        val activity = controller.activity as? FragmentActivity ?: return
        // Cashier界面Config
        val config = PayCashierFragment.Config()
        config.txtTitle = ResTools.getString(R.string.st_pay_title)
        config.txtPayRemainTime = ResTools.getString(R.string.st_pay_remain_time)
        config.txtPayFinish = ResTools.getString(R.string.st_pay_success)
        config.txtPayNow = ResTools.getString(R.string.st_immediately_pay)
        config.txtLoading = ResTools.getString(R.string.st_pay_loading)
        config.txtChoosePayWays = ResTools.getString(R.string.st_select_pay_way_tips)

        // 收银台Ui回调Callback，用于接收收银台点击页面时回调，调用点击接口
        val callBack = object : PayCashierFragment.CallBack {
            override fun onCloseClick() {
                UnifyPayHelper.reset()
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 收银台点击关闭"
                )
                // 关闭按钮点击埋点
                StPaySeerUtil.clickTracker("mall_pay_close_btn", param)
                // 展示弹框
                showAskClose(param, controller)
            }

            override fun onPayClick() {
                UnifyPayHelper.reset()
                // 点击事件统计
                val bizMap = HashMap(param.bizMap)
                // 记录用户支付方式，构建参数
                bizMap["pay_channel"] = StPaySeerUtil.selectWays2Str(param)
                PayLogger.i("PayCashierUi", "[收银台主路径日志] 收银台点击支付方式，当前选择：" + bizMap["pay_channel"])
                // 立即支付点击埋点
                StPaySeerUtil.clickTracker("mall_pay_immediately_btn", param)
            }

            // This parameter shadows the outer param, so the fragment's PayParam is the one that
            // gets rebuilt and passed to doSuccess.
            override fun onNext(param: PayParam) {
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 收银台点击支付"
                )
                // 补齐请求的支付渠道列表，未选择103时默认补充
                param.payWays.clear()
                if (!param.selectWays.contains("103")) {param.payWays.add("103")}
                param.payWays.addAll(param.selectWays)

                controller.doSuccess(param)
            }

            override fun onOverTime() { // 支付页面超时
                UnifyPayHelper.reset()
                PayLogger.i(
                    "PayCashierUi",
                    "[收银台主路径日志] 收银台支付超时"
                )
                // 展示弹框
                showPayOverTime(param, controller)
            }
        }
        val mStPayCashierFragment = StPayCashierFragment()
        mStPayCashierFragment.setData(param)
        mStPayCashierFragment.setConfig(config)
        mStPayCashierFragment.setCallback(callBack)
        PayLogger.i("PayCashierUi", "mPayCashierFragment: show")
        // If show throws, the fragment is not stored, the controller finishes with code 2, and the
        // monitor gets false with "-1".
        try {
            mStPayCashierFragment.show(activity.supportFragmentManager, "pay")

            PayLogger.i(
                "PayCashierUi",
                "[收银台主路径日志] 收银台被唤起"
            )
            // Stored only after show returns, so a failed show leaves the earlier reference in
            // place.
            payCashierFragment = mStPayCashierFragment
            // 收银台调起完成
            StPaySeerUtil.monitorShowCashier(true, "", param)
        } catch (e: Throwable) {
            PayLogger.e(
                "PayCashierUi",
                "mPayCashierFragment: show error : $e"
            )
            controller.finish(param, 2)
            // 收银台调起完成
            StPaySeerUtil.monitorShowCashier(false, "-1", param)
        }
    }

    override fun showResultError(
        param: PayParam,
        controller: IPayController
    ) {
        // The fragment's payment state is ended first, then the tip runs with result 11, which
        // matters only for a level-3 dialog. showPayError follows the same order.
        handlePaySuccess(param)
        showErrorTip(param, controller, 11)
    }

    override fun showConsultError(
        param: PayParam,
        controller: IPayController
    ) {
        // Unlike the result and pay errors, a consult error does not call handlePaySuccess, so the
        // cashier's payment state is left running.
        showErrorTip(param, controller, 100)
    }

    override fun showPayError(
        param: PayParam,
        controller: IPayController
    ) {
        handlePaySuccess(param)
        showErrorTip(param, controller, 11)
    }

    override fun closeCashier(
        param: PayParam,
        controller: IPayController
    ) {
        // Ends the payment state before the dialogs close. The helper's tip dialog and the cashier
        // dialog are both closed. The reference is kept until onDestroy clears it.
        handlePaySuccess(param)
        PayViewHelper.closeDialog()
        UnifyPayHelper.reset()
        if (payCashierFragment != null) {
            payCashierFragment!!.closeDialog()
        }
        PayLogger.i(
            "PayCashierUi",
            "[收银台主路径日志] 关闭收银台"
        )
    }

    override fun onDestroy() {
        UnifyPayHelper.reset()
        // 设置收银台为关闭状态
        PayLogger.i("PayCashierUi", "onDestroy")
        // Clearing the reference makes the next showCashier build a fresh fragment instead of
        // checking a dead one.
        payCashierFragment = null
    }

    /**
     * Adds page tracking to the cashier fragment. Page-in is reported once the view exists and
     * super has set it up. Page-out is reported before super tears the view down.
     */
    class StPayCashierFragment : PayCashierFragment() {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            StPaySeerUtil.pageInTracker(view, "mall_pay_cashier_page", getPayParam())
        }

        override fun onDestroyView() {
            StPaySeerUtil.pageOutTracker(view ?: return)
            super.onDestroyView()
        }
    }

    companion object
}
