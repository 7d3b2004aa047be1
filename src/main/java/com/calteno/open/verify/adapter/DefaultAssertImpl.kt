/*
 * Decides how to handle an assertion failure from the entry's current config, so it depends on
 * VerifyEntry.init having run.
 */
package com.calteno.open.verify.adapter

import android.util.Log
import com.calteno.open.verify.VerifyEntry
import com.calteno.open.verify.services.IAssert

/**
 * des：默认提供的断言机制
 */
internal class DefaultAssertImpl : IAssert {
    /**
     * 断言失败：调试模式下抛出异常，否则记录错误日志
     */
    @Throws(AssertionError::class)
    override fun assertDie(msg: String?) {
        val config = VerifyEntry.INSTANCE.verifyConfig
        if (config == null) {
            // Reached, whatever the message, when VerifyEntry was never initialized or has been
            // released.
            throw NullPointerException()
        } else {
            if (config.isDebug) {
                throw AssertionError(msg)
            } else {
                Log.e(VerifyEntry.TAG, msg)
            }
        }
    }
}
