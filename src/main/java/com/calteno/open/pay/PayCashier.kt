/*
 * Holds the global cashier setup. Chained setters pass configuration to PaySure, PayLogger and
 * PayViewHelper and store the executor. init then stores the Application, initialises ResTools and
 * marks the cashier as ready. Calls must come in order: setExecutor before init, because init
 * checks that the executor is set, and init before getApp, getExecutor, isRunning or with, which
 * each check the initialized flag through PaySure.sure. with starts a PayCashierManager for one
 * activity.
 */
package com.calteno.open.pay

import android.app.Application
import android.graphics.Typeface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calteno.open.pay.core.PayCashierController
import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.PaySure
import com.calteno.open.pay.tools.ResTools
import com.calteno.open.pay.ui.PayViewHelper
import java.util.concurrent.Executor

/**
 * 收银台 统筹层
 *
 * 全局收银台类
 */
object PayCashier {

    private lateinit var mApp: Application

    private lateinit var mExecutor: Executor

    /**
     * Set only by init and never reset here, so a later init call just replaces mApp.
     */
    private var initialized: Boolean = false

    fun getApp(): Application {
        PaySure.sure(initialized, "PayCashier not init -- getApp")
        return mApp
    }

    fun getExecutor(): Executor {
        PaySure.sure(initialized, "PayCashier not init -- getExecutor")
        return mExecutor
    }

    fun init(app: Application) {
        // Checks only the executor; the other setters are optional before init.
        PaySure.sure(this::mExecutor.isInitialized, "mExecutor not isInitialized!")
        PayLogger.d("PayCashier", "init")
        this.mApp = app
        ResTools.init(app)
        initialized = true
    }

    fun isInit(): Boolean {
        return initialized
    }

    fun isRunning(owner: LifecycleOwner): Boolean {
        PaySure.sure(initialized, "PayCashier not init -- isRunning")
        // Gives false both when the owner has no controller and when its controller is not
        // running.
        return PayCashierController[owner]?.isRunning == true
    }

    /**
     * 设置断言收集代理
     */
    fun setAssertAgent(assertAgent: PaySure.AssertAgent): PayCashier {
        PaySure.setAssertAgent(assertAgent)
        return this
    }

    /**
     * 设置是否DEBUG模式
     */
    fun setDebug(debug: Boolean): PayCashier {
        PayLogger.setDebug(debug)
        return this
    }

    /**
     * 设置线程池执行器
     *
     * 收银台内的逻辑处理线程
     */
    fun setExecutor(executor: Executor): PayCashier {
        // Can also be called after init; getExecutor returns the executor set most recently.
        mExecutor = executor
        return this
    }

    /**
     * 设置图片加载器
     */
    fun setImageLoader(imageLoader: PayViewHelper.ImageLoader?): PayCashier {
        PayViewHelper.setImageLoader(imageLoader)
        return this
    }

    /**
     * 设置Toast代理
     */
    fun setToastAgent(toastAgent: PayViewHelper.ToastAgent): PayCashier {
        PayViewHelper.setToastAgent(toastAgent)
        return this
    }

    /**
     * 设置追踪器
     */
    fun setTrace(ipt: PayLogger.IPayTrace): PayCashier {
        PayLogger.setTrace(ipt)
        return this
    }

    /**
     * TypeFace
     */
    fun setTypeface(typeface: Typeface?): PayCashier {
        PayViewHelper.setTypeface(typeface)
        return this
    }

    /**
     * 收银台
     */
    fun with(activity: FragmentActivity): PayCashierManager {
        PaySure.sure(initialized, "PayCashier not init -- with")
        PayLogger.d("PayCashier", "with")
        return PayCashierManager(activity)
    }

}
