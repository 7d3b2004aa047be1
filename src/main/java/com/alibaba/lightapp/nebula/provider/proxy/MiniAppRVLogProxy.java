/*
 * Forwards RVLogger output to RLog under the fixed "MiniApp" tag. Each level first asks
 * MiniAppLogCustomerControl with its own key and drops the message when that returns true. Both d
 * and debug write at RLog debug level but use different keys, so each can be switched off
 * separately.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.nebula.MiniAppLogCustomerControl;
import com.calteno.open.rlog.RLog;

public class MiniAppRVLogProxy implements RVLogger.Proxy {
    @Override
    public void d(String msg, String description) {
        if (MiniAppLogCustomerControl.disableMriverTrace("d_close_append")) {
            return;
        }

        RLog.d("MiniApp", msg, description);
    }

    @Override
    public void e(String msg, String description, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("e_close_append")) {
            return;
        }
        // A null throwable yields an empty error, so description "x" is logged as "x||".
        String error = e == null ? "" : e.getMessage();
        RLog.e("MiniApp", msg, description + "||" + error);
    }

    @Override
    public void debug(String msg, String description) {
        if (MiniAppLogCustomerControl.disableMriverTrace("debug_close_append")) {
            return;
        }
        RLog.d("MiniApp", msg, description);
    }

    @Override
    public void w(String msg, String description, Throwable e) {
        if (MiniAppLogCustomerControl.disableMriverTrace("w_close_append")) {
            return;
        }

        String error = e == null ? "" : e.getMessage();
        RLog.w("MiniApp", msg, description + "||" + error);
    }
}
