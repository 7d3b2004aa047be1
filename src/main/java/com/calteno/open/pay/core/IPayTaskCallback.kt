/*
 * Tells the caller a pay task has ended, passing the finished param.
 */
package com.calteno.open.pay.core

interface IPayTaskCallback {

    fun onEndTask(param: PayParam)

}
