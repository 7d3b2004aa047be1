/*
 * Gets bound to a controller and receives its forwarded lifecycle events. It picks each next stage
 * number and handles the start, next, success, error and finish steps.
 */
package com.calteno.open.pay.core

import androidx.lifecycle.DefaultLifecycleObserver

interface IPayDispatcher : DefaultLifecycleObserver {

    fun onBind(controller: IPayController)

    fun innerPay(param: PayParam)

    fun nextStage(param: PayParam): Int

    fun handleError(param: PayParam)

    fun handleFinish(param: PayParam)

    fun handleNext(param: PayParam)

    fun handleStart(param: PayParam)

    fun handleSuccess(param: PayParam)

}
