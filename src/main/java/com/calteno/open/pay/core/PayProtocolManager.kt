/*
 * Keeps registered protocols keyed by code and turns param.payWays into a linked chain stored in
 * param.protocol, which next advances one link at a time. Call setProtocols before link, and link
 * before next.
 */
package com.calteno.open.pay.core

import com.calteno.open.pay.tools.PayLogger
import com.calteno.open.pay.tools.PaySure

/**
 * 1.最低支持 1 个协议
 * 2.协议不可存在重复/环路
 */
class PayProtocolManager {
    private val protocols = HashMap<String, PayProtocol>()

    internal fun setProtocols(protocolList: List<PayProtocol>) {
        protocols.clear()
        for (protocol in protocolList) {
            // A later protocol with the same code replaces an earlier one.
            protocols[protocol.code] = protocol
        }
    }

    fun isNotEmpty(): Boolean = protocols.isNotEmpty()

    fun link(param: PayParam) {
        param.protocol = buildChain(param)
    }

    fun next(param: PayParam) {
        val protocol = param.protocol
        param.protocol = protocol?.next()
        PayLogger.d(TAG, "next protocol code = ${param.protocol?.code}")
    }

    private fun buildChain(param: PayParam): PayProtocol? {
        PayLogger.d(TAG, "toLink payWays = ${param.payWays}")
        val ways = ArrayList<PayProtocol>()
        // Protocol objects are shared between calls, so links from any previous chain are cleared
        // first.
        for ((_, value) in protocols) {
            value.setNext(null)
        }
        var header: PayProtocol? = null
        var previous: PayProtocol? = null
        for (code in param.payWays) {
            val payProtocol: PayProtocol? = protocols[code]
            if (payProtocol == null) {
                PayLogger.w(TAG, "toLink: payProtocol is null, code = $code")
                // An unknown code ends the chain early, keeping earlier links: [a, x, b] with x
                // unknown yields just a, and an unknown first code returns null.
                return header
            }
            // A repeated code would form a loop, so the chain stops before it: [a, b, a] yields a
            // -> b.
            if (ways.contains(payProtocol)) {
                PayLogger.w(TAG, "toLink: payProtocol can not be ring!")
                return header
            }
            if (header == null) {
                header = payProtocol
            }
            ways.add(payProtocol)
            previous?.setNext(payProtocol)
            previous = payProtocol
        }
        ways.clear()
        // Reached only when every code resolved, so header is null here only when payWays is
        // empty.
        PaySure.notNull(header, "toLink: protocol is null, ways= ${param.selectWays}")
        return header
    }

    companion object {
        private const val TAG = "PayProtocolManager"
    }
}
