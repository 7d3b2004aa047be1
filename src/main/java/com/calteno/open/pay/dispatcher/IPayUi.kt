package com.calteno.open.pay.dispatcher

import com.calteno.open.pay.core.IPayController
import com.calteno.open.pay.core.PayParam

/**
 * The cashier screen a pay dispatcher drives: it shows the cashier, shows the errors of each
 * stage (consult, pay, result) and closes the cashier. The controller lets the screen go on or
 * finish the payment.
 */
interface IPayUi {

    fun showCashier(param: PayParam, controller: IPayController)

    fun showConsultError(param: PayParam, controller: IPayController)

    fun showPayError(param: PayParam, controller: IPayController)

    fun showResultError(param: PayParam, controller: IPayController)

    fun closeCashier(param: PayParam, controller: IPayController)

    fun onDestroy()
}
