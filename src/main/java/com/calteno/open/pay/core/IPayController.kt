/*
 * Declares the main-thread operations that drive one pay task (start, next, success, error,
 * re-pay, and finish with a result code) and the activity, dispatcher and managers they work
 * through.
 */
package com.calteno.open.pay.core

import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity

interface IPayController {

    val activity: FragmentActivity

    val dispatcher: IPayDispatcher?

    val protocolManager: PayProtocolManager

    val statusManager: PayStageManager

    val isRunning: Boolean


    @MainThread
    fun start(param: PayParam)

    @MainThread
    fun finish(param: PayParam, result: Int)


    @MainThread
    fun doRePay(param: PayParam)

    @MainThread
    fun doNext(param: PayParam)

    @MainThread
    fun doSuccess(param: PayParam)

    @MainThread
    fun doError(param: PayParam)

}
