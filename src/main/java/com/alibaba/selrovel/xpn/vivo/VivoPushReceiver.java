/*
 * Turns a clicked vivo notification into a PushMessage and forwards it to AliveManager. The title
 * and description come straight from the vivo message, and the extra payload is read from the
 * params map under "content". A null message is traced once and dropped. The registration-id
 * callback does no work beyond the dispatch hook.
 */
package com.alibaba.selrovel.xpn.vivo;

import android.content.Context;

import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.xpn.PushMessage;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    private static transient IpChange $ipChange;

    @Override // com.vivo.push.sdk.OpenClientPushMessageReceiver
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11801")) {
            ipChange.ipc$dispatch("11801", new Object[]{this, context, upsNotificationMessage});
            return;
        }
        if (XpnUtils.isDebug()) {
            String str = "";
            if (upsNotificationMessage != null) {
                str = "type: " + upsNotificationMessage.getNotifyType() + ", content: " + upsNotificationMessage.getContent();
            }
            new StringBuilder("[onNotificationMessageClicked] msg: ").append(str);
        }
        // The debug block above copes with null by using an empty string; this check is what stops
        // the getters below from being called on null.
        if (upsNotificationMessage == null) {
            TraceUtils.infoOnce("[TAG] XPN", "vivo upsNotificationMessage is null", "base");
            return;
        }
        PushMessage pushMessage = new PushMessage();
        // Platform 32 tags the message as coming from this receiver; the Xiaomi receiver uses 1.
        pushMessage.platform = 32;
        pushMessage.title = upsNotificationMessage.getTitle();
        pushMessage.description = upsNotificationMessage.getContent();
        // Without params, content keeps whatever value PushMessage starts with, while title and
        // description are still set.
        if (upsNotificationMessage.getParams() != null) {
            pushMessage.content = upsNotificationMessage.getParams().get("content");
        }
        AliveManager.getInstance().onNotificationMessageClick(context, pushMessage);
    }

    @Override // com.vivo.push.sdk.OpenClientPushMessageReceiver
    public void onReceiveRegId(Context context, String str) {
        IpChange ipChange = $ipChange;
        // No return follows and there is no body after the hook, so outside the hook the
        // registration id is ignored.
        if (AndroidInstantRuntime.support(ipChange, "11858")) {
            ipChange.ipc$dispatch("11858", new Object[]{this, context, str});
        }
    }
}
