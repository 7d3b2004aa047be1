package com.calteno.open.verify.utils

import com.calteno.open.verify.services.IAssert
import com.calteno.open.verify.services.ServiceManager

/**
 * Checks of the verify module. A failed check goes to the registered IAssert (by default it throws
 * in debug mode and logs otherwise).
 */
object AssertUtil {

    fun mustNotNull(obj: Any?, msg: String? = null) {
        if (obj == null) {
            fail(msg ?: "must not be null")
        }
    }

    fun mustOk(condition: Boolean, msg: String? = null) {
        if (!condition) {
            fail(msg ?: "check failed")
        }
    }

    fun fail(msg: String?) {
        // IAssert itself always has a default, so this lookup does not come back here.
        ServiceManager.getService(IAssert::class.java)?.assertDie(msg)
    }
}
