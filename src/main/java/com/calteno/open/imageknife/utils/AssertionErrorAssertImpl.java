/*
 * Throws an AssertionError with the message when KnifeEnv.sDebug is set, and otherwise only logs
 * it as an error.
 */
package com.calteno.open.imageknife.utils;

import com.calteno.open.imageknife.KnifeEnv;
import com.calteno.open.imageknife.glide.utils.Logger;

public class AssertionErrorAssertImpl implements Assert.IAssert {
    AssertionErrorAssertImpl() {
    }

    @Override
    public void assertDie(String msg) {
        if (KnifeEnv.sDebug) {
            throw new AssertionError(msg);
        } else {
            Logger.e("assert error:", msg);
        }
    }
}
