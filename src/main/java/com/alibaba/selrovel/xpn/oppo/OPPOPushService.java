/*
 * Handles data messages the same way as OPPOAppPushService, but is built on the SDK's
 * CompatibleDataMessageCallbackService base, and the processing itself is left to super.
 */
package com.alibaba.selrovel.xpn.oppo;

import android.content.Context;

import com.alibaba.selrovel.xpn.XpnUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OPPOPushService extends CompatibleDataMessageCallbackService {
    /**
     * Checked on entry to processMessage: a supported hook takes this, the context and the
     * message, and super is then not called.
     */
    private static transient IpChange $ipChange;

    @Override
    public void processMessage(Context context, DataMessage message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11502")) {
            ipChange.ipc$dispatch("11502", new Object[]{this, context, message});
            return;
        }
        super.processMessage(context, message);
        if (message != null && XpnUtils.isDebug()) {
            new StringBuilder("commandMessage:").append(message.toString());
        }
    }
}
