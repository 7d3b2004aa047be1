/*
 * Declares the four operations a pay repository provides: consult, pay and payResult each take a
 * PayParam and an IPayController, plus onDestroy.
 */
package com.calteno.open.pay.dispatcher

import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam

interface IPayRepository {
    fun onDestroy()

    fun consult(param: PayParam, controller: IPayController)

    fun pay(param: PayParam, controller: IPayController)

    fun payResult(param: PayParam, controller: IPayController)
}
