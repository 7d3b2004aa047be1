/*
 * Provides soft assertions: a false condition is logged as an error through PayLogger and passed
 * to the registered AssertAgent if there is one, and the caller then carries on without an
 * exception.
 */
package com.calteno.open.pay.tools

object PaySure {
    interface AssertAgent {
        fun doAssert(msg: String)
    }

    private var assertAgent: AssertAgent? = null

    /**
     * [use] [sure]
     */
    fun notNull(obj: Any?, msg: String) {
        sure(obj != null, msg)
    }

    fun setAssertAgent(agent: AssertAgent) {
        this.assertAgent = agent
    }

    fun sure(condition: Boolean, msg: String) {
        if (condition) return
        PayLogger.e("PayCashierSure", msg)

        assertAgent?.doAssert(msg)
    }

}
