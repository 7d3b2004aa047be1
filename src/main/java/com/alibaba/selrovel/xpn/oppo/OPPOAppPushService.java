/*
 * Receives HeyTap data-message callbacks and passes each one to the SDK base class, unless the
 * runtime dispatch hook takes the call first.
 */
package com.alibaba.selrovel.xpn.oppo;

import android.content.Context;

import com.alibaba.selrovel.xpn.XpnUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OPPOAppPushService extends DataMessageCallbackService {
    /**
     * When AndroidInstantRuntime.support accepts this hook for a method key, that method hands its
     * receiver and arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    @Override
    public void processMessage(Context context, DataMessage message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11473")) {
            ipChange.ipc$dispatch("11473", new Object[]{this, context, message});
            return;
        }
        super.processMessage(context, message);
        if (message != null && XpnUtils.isDebug()) {
            new StringBuilder("commandMessage:").append(message.toString());
        }
    }
}
