/*
 * Runs one payment by mapping the current stage to an action. handleNext starts the stage's work,
 * handleSuccess does post-success bookkeeping and hands control back to the controller, and
 * handleError routes to the matching UI error. onBind must run before every other entry point,
 * since it creates the UI and repository and sets the flag each one checks through PaySure. At
 * stage 3 the protocol chain is walked, staying at 3 until param.protocol becomes null.
 */
package com.calteno.open.pay.dispatcher

import androidx.lifecycle.LifecycleOwner
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.IPayDispatcher
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.PaySure
import com.calteno.open.pay.tools.timer.LiveTimer

/**
 * 支付业务模块
 *
 * 1.调用资源管理模块支付
 * 2.分发支付结果回调
 */
abstract class BasePayDispatcher : IPayDispatcher {
    /**
     * Set only by onBind.
     */
    private var bound = false
    private lateinit var mController: IPayController
    private lateinit var mUi: IPayUi
    private lateinit var mRepository: IPayRepository

    abstract fun createUi(): IPayUi

    abstract fun createRepository(): IPayRepository


    override fun onBind(controller: IPayController) {
        this.mController = controller
        this.mUi = createUi()
        this.mRepository = createRepository()
        bound = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        PaySure.sure(bound, "onDestroy: PayDispatcher UnBind")
        mRepository.onDestroy()
        mUi.onDestroy()
    }

    /**
     * 分发错误通知
     */
    override fun handleError(param: PayParam) {
        PaySure.sure(bound, "handleError: PayDispatcher UnBind")
        // Stages with no error handler here, such as 0, 2 and 8, are ignored.
        when (param.stage) {
            1 -> handleConsultError(param)
            3 -> handlePayError(param)
            4 -> handleResultError(param)
        }
    }

    /**
     * 支付咨询失败
     */
    private fun handleConsultError(param: PayParam) {
        PayLogger.i(TAG, "handleConsultError: code=${param.errorCode} msg=${param.errorMessage}")
        mUi.showConsultError(param, mController)
    }

    /**
     * 支付调起失败
     */
    private fun handlePayError(param: PayParam) {
        PayLogger.i(TAG, "handlePayError: code=${param.errorCode} msg=${param.errorMessage}")
        mUi.showPayError(param, mController)
    }

    /**
     * 查询支付结果失败
     */
    private fun handleResultError(param: PayParam) {
        PayLogger.i(TAG, "handleResultError: code=${param.errorCode} msg=${param.errorMessage}")
        mUi.showResultError(param, mController)
    }

    override fun innerPay(param: PayParam) {
        PaySure.sure(bound, "innerPay: PayDispatcher UnBind")
        mRepository.pay(param, mController)
    }

    /**
     * 按当前阶段执行下一步
     */
    override fun handleNext(param: PayParam) {
        PaySure.sure(bound, "handleNext: PayDispatcher UnBind")
        // Stage 0 and unlisted stages trigger no action.
        when (param.stage) {
            1 -> consultRepository(param)
            2 -> showDialog(param)
            3 -> dispatchPay(param)
            4 -> queryPayResult(param)
            8 -> finishPay(param)
        }
    }

    /**
     * 下一个Stage
     * 阶段：0 初始，1 咨询，2 收银台，3 支付，4 查询结果，8 完成
     */
    override fun nextStage(param: PayParam): Int {
        PaySure.sure(bound, "nextStatus: PayDispatcher UnBind")
        return when (param.stage) {
            0 -> 1
            1 -> 2
            2 -> 3
            // With a chain a -> b, stage 3 pays a, success moves protocol to b, and the stage
            // stays 3. After b succeeds protocol is null, so the next stage is 4. Stages not
            // listed, including 4 and 8, map to 8.
            3 -> if (param.protocol == null) 4 else 3
            else -> 8
        }
    }

    /**
     * 分发成功响应
     */
    override fun handleSuccess(param: PayParam) {
        //阶段 3 表示取下一个支付渠道
        PaySure.sure(bound, "handleSuccess: PayDispatcher UnBind")
        // Stage 2 success builds the chain, stage 3 success advances it before the next stage is
        // computed, and stage 4 success finishes.
        when (param.stage) {
            2 -> readyToPay(param)
            3 -> dispatchNext(param)
            4 -> finishPay(param)
        }
        // Runs for every stage, including unlisted ones.
        advanceAfterSuccess(param)
    }

    /**
     * 分发开始事件
     */
    override fun handleStart(param: PayParam) {
        PaySure.sure(bound, "handleStart: PayDispatcher UnBind")
        param.startTime = LiveTimer.now()
    }

    /**
     * 分发完成事件
     */
    override fun handleFinish(param: PayParam) {
        PaySure.sure(bound, "handleFinish: PayDispatcher UnBind")
        mUi.closeCashier(param, mController)
    }

    /**
     * 支付咨询
     */
    private fun consultRepository(param: PayParam) {
        // The log trace id is cleared when consulting starts.
        PayLogger.traceId = ""
        PayLogger.i(TAG, "consult")
        mRepository.consult(param, mController)
    }

    /**
     * 展示收银台
     */
    private fun showDialog(param: PayParam) {
        PayLogger.i(TAG, "showDialog")
        mUi.showCashier(param, mController)
    }

    /**
     * 查询支付结果
     */
    private fun queryPayResult(param: PayParam) {
        PayLogger.i(TAG, "payResult")
        mRepository.payResult(param, mController)
    }

    /**
     * 按选择的渠道组装支付协议链
     */
    private fun readyToPay(param: PayParam) {
        PayLogger.i(TAG, "readyToPay: ways= ${param.selectWays}")
        // The chain is built from param.payWays; selectWays is only logged.
        mController.protocolManager.link(param)
    }

    /**
     * 真正支付入口
     */
    private fun dispatchPay(param: PayParam) {
        val payProtocol: PayProtocol? = param.protocol
        // With no protocol, for example when the first code in payWays was unknown, nothing is
        // paid and no callback is made here.
        if (payProtocol != null) {
            PayLogger.i(TAG, "pay: payProtocol.code = ${payProtocol.code}")
            // Exceptions thrown by the channel are caught and logged inside pay.
            payProtocol.pay(param, mController)
        }
    }

    /**
     * 执行下一个支付渠道
     */
    private fun dispatchNext(param: PayParam) {
        // Moves param.protocol to its next link; nextStage reads it afterwards to choose between
        // stages 3 and 4.
        mController.protocolManager.next(param)
        PayLogger.i(TAG, "nextPay : protocol == ${param.protocol?.code}!")
    }

    /**
     * 支付完成事件
     */
    private fun finishPay(param: PayParam) {
        PayLogger.i(TAG, "payFinish: PAY SUCCESS")
        mController.finish(param, 1)
    }

    /**
     * 成功后拦截器前进逻辑
     */
    private fun advanceAfterSuccess(param: PayParam) {
        // Error fields are cleared so a later stage does not show a stale error.
        param.errorLevel = 1
        param.errorCode = ""
        param.errorMessage = ""
        param.errorTipMessage = ""
        // The controller decides the next step, presumably by calling nextStage and handleNext.
        mController.doNext(param)
    }

    companion object {
        private const val TAG = "BasePayDispatcher"
    }
}
