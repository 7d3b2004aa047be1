/*
 * Records notification-click statistics for vendor pushes through PushStatHelper. statXPNClick
 * takes an Intent and, only on devices that support MIUI push, reads a Xiaomi MiPushMessage from
 * it. statVIVOXPNClick takes a library PushMessage and records only vivo (platform 32) clicks, and
 * only when the content is empty or of type im or tel. Both build a PushStatInfo with tunnel
 * "xpn", a sub-tunnel per platform and a message type of imout or telout. Both catch every
 * Throwable and turn it into a notification_click trace.
 */
package com.alibaba.android.rimet.utils.xpn;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.push.PushContentModel;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.selrovel.xpn.PushMessage;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XpnStatUtils {
    private static transient IpChange $ipChange;
    public static final String TAG_NOTIFICATION_CLICK_STAT = "notification_click";

    private static String toMessageType(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25134")) {
            return (String) ipChange.ipc$dispatch("25134", new Object[]{str});
        }
        // Maps "tel" to telout and anything else, null included, to imout.
        return "tel".equals(str) ? "telout" : "imout";
    }

    private static PushStatInfo parseXiaomiStatInfo(Intent intent) {
        PushStatInfo pushStatInfo;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25139")) {
            return (PushStatInfo) ipChange.ipc$dispatch("25139", new Object[]{intent});
        }
        // A missing extra gives null, and so a null result. An extra of another type throws
        // ClassCastException, which statXPNClick catches.
        MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
        String str = null;
        if (miPushMessage != null) {
            String content = miPushMessage.getContent();
            String str2 = null;
            try {
                JSONObject jSONObject = new JSONObject(content);
                // optString returns an empty string for an absent key, and TextUtils.isEmpty below
                // treats that the same as null.
                str2 = jSONObject.optString("msgId");
                str = jSONObject.optString("confType");
            } catch (JSONException e) {
                TraceUtils.trace("notification_click", StringUtils.getAppendString("xiaomi pushmessage parse err", e.getMessage()));
            }
            PushStatInfo.Builder messageString = new PushStatInfo.Builder().setSubTunnel(PushStatHelper.getXpnTunnelName(1)).setTunnel("xpn").setMessageType("imout");
            // A message ID wins: with an ID, the type stays imout even when confType is set. Only
            // without an ID does a non-empty confType make it telout; for example, content
            // {"confType":"x"} gives telout with no ID.
            if (!TextUtils.isEmpty(str2)) {
                messageString.setMessageId(str2);
            } else if (!TextUtils.isEmpty(str)) {
                messageString.setMessageType("telout");
            }
            pushStatInfo = messageString.build();
            new StringBuilder().append("xiaomi PushMsg:").append(miPushMessage.toString());
        } else {
            pushStatInfo = null;
        }
        return pushStatInfo;
    }

    public static void statVIVOXPNClick(PushMessage pushMessage) {
        if (AndroidInstantRuntime.support($ipChange, "25247")) {
            $ipChange.ipc$dispatch("25247", new Object[]{pushMessage});
            return;
        }
        // A null message records nothing.
        if (pushMessage == null) {
            return;
        }
        try {
            PushStatInfo pushStatInfo = null;
            // Clicks from any platform other than 32 leave pushStatInfo null, so nothing is
            // recorded for them.
            if (pushMessage.platform == 32) {
                if (TextUtils.isEmpty(pushMessage.content)) {
                    // Empty vivo content still counts as an imout click.
                    pushStatInfo = new PushStatInfo.Builder().setSubTunnel(PushStatHelper.getXpnTunnelName(pushMessage.platform)).setTunnel("xpn").setMessageType("imout").build();
                } else {
                    PushContentModel pushContentModel = JSON.parseObject(pushMessage.content, PushContentModel.class);
                    // Content of any other type, or content that parses to null, records nothing;
                    // a parse exception goes to the catch below.
                    if (pushContentModel != null && ("im".equals(pushContentModel.type) || "tel".equals(pushContentModel.type))) {
                        pushStatInfo = new PushStatInfo.Builder().setSubTunnel(PushStatHelper.getXpnTunnelName(pushMessage.platform)).setTunnel("xpn").setMessageType(toMessageType(pushContentModel.type)).build();
                    }
                }
            }
            if (pushStatInfo != null) {
                PushStatHelper.statClick(pushStatInfo);
            }
        } catch (Throwable throwable) {
            TraceUtils.trace("notification_click", StringUtils.getAppendString("static xpn click by pushmessage err", throwable.getMessage()));
        }
    }

    public static void statXPNClick(Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "25264")) {
            $ipChange.ipc$dispatch("25264", new Object[]{intent});
        } else if (intent != null) {
            try {
                intent.toString();
                PushStatInfo pushStatInfo = null;
                // The Intent is parsed only when the device supports MIUI push; on any other
                // device nothing is recorded.
                if (XpnUtils.isSupportMIUIPush(DingtalkBase.getInstance().getApplication())) {
                    pushStatInfo = parseXiaomiStatInfo(intent);
                }
                if (pushStatInfo != null) {
                    PushStatHelper.statClick(pushStatInfo);
                }
            } catch (Throwable throwable) {
                TraceUtils.trace("notification_click", StringUtils.getAppendString("static push err", throwable.getMessage()));
            }
        }
    }
}
