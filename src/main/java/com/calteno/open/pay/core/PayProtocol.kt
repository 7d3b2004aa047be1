/*
 * Base for a payment channel kept in a singly linked chain via setNext and next; subclasses
 * implement onPay, and callers go through pay, which logs and swallows any exception.
 */
package com.calteno.open.pay.core

import com.calteno.open.pay.tools.PayLogger
import org.json.JSONException

/**
 * 支付协议，实现不同的支付渠道
 */
abstract class PayProtocol(val code: String) {
    /**
     * Null marks the end of the chain.
     */
    private var nextProtocol: PayProtocol? = null
    @Throws(JSONException::class)
    abstract fun onPay(param: PayParam, controller: IPayController)

    fun next(): PayProtocol? = nextProtocol

    internal fun pay(param: PayParam, controller: IPayController) {
        try {
            onPay(param, controller)
        } catch (error: Exception) {
            PayLogger.e(TAG, "pay error:$error")
        }
    }

    fun setNext(next: PayProtocol?) {
        nextProtocol = next
    }

    companion object {
        const val TAG = "PayProtocol"
    }
}
