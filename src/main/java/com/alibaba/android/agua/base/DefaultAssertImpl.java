/*
 * Handles failed assertions by build mode. In debug it prints a stack trace, shows a long toast
 * and throws AssertionError, which stops the caller; otherwise it only logs the message under the
 * Agua_ASSERT tag and returns normally.
 */
package com.alibaba.android.agua.base;

import android.widget.Toast;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.adapter.IAssert;
import com.alibaba.android.agua.util.Log;
import com.calteno.open.foundation.utils.toast.ToastManager;

public class DefaultAssertImpl implements IAssert {
    @Override
    public void assertDie(String message) {
        if (AguaEnv.getInstance().getAguaConfig().isDebug()) {
            new Exception(message).printStackTrace();
            ToastManager.getInstance().showToast("fatal exception >>> " + message, Toast.LENGTH_LONG);
            throw new AssertionError(message);
        } else {
            Log.e("Agua_ASSERT", message);
        }
    }
}
