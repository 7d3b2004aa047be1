/*
 * Handles a fatal assertion. In non-release builds it logs the message, shows a toast and throws
 * AssertionError. In release builds it only logs through Logger and returns.
 */
package com.calteno.open.foundation.utils.lang;

import android.util.Log;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.toast.ToastManager;

public class AssertionErrorAssertImpl implements AssertUtil.IAssert {

    @Override
    public void assertDie(String message) {
        if (!Foundation.isRelease()) {
            AssertionError e = new AssertionError(message);
            // The stack trace is left out when the message is null or starts with "fatal".
            Log.e("fatal", message + "\n" + (null == message || message.startsWith("fatal") ? "" :
                    Log.getStackTraceString(e)));
            ToastManager.getInstance().showToast("fatal exception >>> " + message, 1);
            throw e;
        } else {
            Logger.e("fatal", null == message ? "assertDie" : message);
        }
    }

}
