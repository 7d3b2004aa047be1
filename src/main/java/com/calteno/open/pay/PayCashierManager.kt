/*
 * Builder for one cashier run on an activity. It collects protocols, a dispatcher and a callback,
 * and commit passes them to that activity's PayCashierController through bind, returning its
 * IPayController. The controller is fetched when the builder is constructed. setDispatcher and
 * setCallback must be called before commit, and commit also needs at least one protocol; each of
 * these conditions is checked with PaySure.sure.
 */
package com.calteno.open.pay

import androidx.fragment.app.FragmentActivity
import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.IPayDispatcher
import com.calteno.open.pay.core.IPayTaskCallback
import com.calteno.open.pay.core.PayCashierController
import com.calteno.open.pay.core.PayProtocol
import com.calteno.open.pay.tools.PaySure

/**
 * 收银台 统筹层
 *
 * 收银台管理类
 */
class PayCashierManager(
    activity: FragmentActivity
) {

    /**
     * 全局收银台控制类
     */
    private val controller: PayCashierController = PayCashierController.with(activity)

    /**
     * 协议列表
     */
    private val mProtocolList: ArrayList<PayProtocol> = ArrayList()

    /**
     * 调度器
     */
    private lateinit var mDispatcher: IPayDispatcher

    /**
     * 收银台任务回调
     */
    private lateinit var mCallback: IPayTaskCallback

    /**
     * 添加收银台协议
     */
    fun addProtocol(protocol: PayProtocol): PayCashierManager {
        // Protocols keep the order they were added in, and the same protocol added twice appears
        // twice.
        mProtocolList.add(protocol)
        return this
    }

    /**
     * 提交
     */
    fun commit(): IPayController {
        PaySure.sure(this::mDispatcher.isInitialized, "mDispatcher not isInitialized!")
        PaySure.sure(this::mCallback.isInitialized, "mCallback not isInitialized!")
        PaySure.sure(mProtocolList.isNotEmpty(), "mProtocolList isEmpty!")
        // bind receives mProtocolList itself rather than a new list.
        return controller.bind(mDispatcher, mProtocolList, mCallback)
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: IPayTaskCallback): PayCashierManager {
        this.mCallback = callback
        return this
    }

    /**
     * 设置调度器
     */
    fun setDispatcher(dispatcher: IPayDispatcher): PayCashierManager {
        this.mDispatcher = dispatcher
        return this
    }

}
