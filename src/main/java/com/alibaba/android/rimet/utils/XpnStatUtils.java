/*
 * Builds click statistics for notifications that arrived over vendor push channels and passes each
 * one to PushStatHelper.statClick. statXPNClick works from an Intent and runs a single vendor
 * builder, chosen by asking XpnUtils which vendor push the application supports, in the order
 * Huawei, MIUI, OPPO, vivo. statVIVOXPNClick works from a PushMessage instead. Each record gets
 * tunnel "xpn", a sub-tunnel from PushStatHelper.getXpnTunnelName, and message type "imout" or
 * "telout". Every method forwards to $ipChange.ipc$dispatch when that field is set, and both
 * public methods catch any Throwable and trace it under notification_click.
 */
package com.alibaba.android.rimet.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.push.PushContentModel;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.selrovel.xpn.PushMessage;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.android.alibaba.ip.runtime.IpChange;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XpnStatUtils {
    public static transient volatile IpChange $ipChange;
    public static final String TAG_NOTIFICATION_CLICK_STAT = "notification_click";
    private static final String XPN_PUSH_TYPE_IM = "im";
    /**
     * getStatMsgType maps this push type to "telout" and every other type to "imout".
     */
    private static final String XPN_PUSH_TYPE_TEL = "tel";

    private static PushStatInfo getHuaweiXpnClickStatInfo(Intent intent) {
        IpChange i = $ipChange;
        if (i != null && (i instanceof IpChange)) {
            return (PushStatInfo) i.ipc$dispatch("getHuaweiXpnClickStatInfo.(Landroid/content/Intent;)Lcom/alibaba/android/uc/service/push/statistics/PushStatInfo;", new Object[]{intent});
        }
        // Without $ipChange the result is null, so statXPNClick records no click for this vendor.
        return null;
    }

    private static PushStatInfo getOPPOXpnClickStatInfo(Intent intent) {
        IpChange i = $ipChange;
        if (i != null && (i instanceof IpChange)) {
            return (PushStatInfo) i.ipc$dispatch("getOPPOXpnClickStatInfo.(Landroid/content/Intent;)Lcom/alibaba/android/uc/service/push/statistics/PushStatInfo;", new Object[]{intent});
        }
        // Without $ipChange the result is null, so statXPNClick records no click for this vendor.
        return null;
    }

    private static PushStatInfo getVIVOXpnClickStatInfo(Intent intent) {
        IpChange i = $ipChange;
        PushStatInfo pushStatInfo = null;
        if (i != null && (i instanceof IpChange)) {
            pushStatInfo = (PushStatInfo) i.ipc$dispatch("getVIVOXpnClickStatInfo.(Landroid/content/Intent;)Lcom/alibaba/android/uc/service/push/statistics/PushStatInfo;", new Object[]{intent});
        }
        // Without $ipChange the result is null, so statXPNClick records no click for this vendor.
        return pushStatInfo;
    }

    private static PushStatInfo getXiaoMiXpnClickStatInfo(Intent intent) {
        IpChange i = $ipChange;
        PushStatInfo pushStatInfo = null;
        if (i != null && (i instanceof IpChange)) {
            pushStatInfo = (PushStatInfo) i.ipc$dispatch("getXiaoMiXpnClickStatInfo.(Landroid/content/Intent;)Lcom/alibaba/android/uc/service/push/statistics/PushStatInfo;", new Object[]{intent});
        } else {
            // A ClassCastException here is not caught locally and reaches the catch in
            // statXPNClick.
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message != null) {
                JSONObject jsonObject;
                String content = message.getContent();
                // These stay null if the content is not valid JSON, so a parse failure still
                // yields a plain "imout" record.
                String msgId = null;
                String confType = null;
                try {
                    jsonObject = new JSONObject(content);
                    msgId = jsonObject.optString("msgId");
                    confType = jsonObject.optString("confType");
                } catch (JSONException e) {
                    TraceUtils.trace(TAG_NOTIFICATION_CLICK_STAT, StringUtils.getAppendString(new String[]{"xiaomi pushmessage parse err", e.getMessage()}));
                }
                // Sub-tunnel comes from platform code 1, and the message type defaults to "imout".
                PushStatInfo.Builder tunnel = new PushStatInfo.Builder().setSubTunnel(PushStatHelper.getXpnTunnelName(1)).setTunnel("xpn").setMessageType("imout");
                // optString returns "" for a missing key, so isEmpty covers both absent and empty
                // values. For example, {"msgId":"a1"} gives "imout" with id a1, {"confType":"x"}
                // gives "telout" with no id, and {} gives "imout" with no id.
                if (TextUtils.isEmpty(msgId)) {
                    if (TextUtils.isEmpty(confType)) {
                        pushStatInfo = tunnel.build();
                    } else {
                        pushStatInfo = tunnel.setMessageType("telout").build();
                    }
                } else {
                    pushStatInfo = tunnel.setMessageId(msgId).build();
                }
                Log.d(TAG_NOTIFICATION_CLICK_STAT, "xiaomi PushMsg:" + message.toString());
            }
        }
        // Null when the intent carries no "key_message" extra.
        return pushStatInfo;
    }

    public static void statXPNClick(Intent intent) {
        IpChange i = $ipChange;
        if (i == null || !(i instanceof IpChange)) {
            PushStatInfo pushStatInfo;
            // A null intent returns before anything is logged or recorded.
            if (intent == null) {
                return;
            }
            try {
                Log.d(TAG_NOTIFICATION_CLICK_STAT, intent.toString());
                pushStatInfo = null;
                // Only the first supported vendor in this chain is used, even if several checks
                // would pass.
                if (XpnUtils.isSupportHuaweiPush(DingtalkBase.getInstance().getApplication())) {
                    pushStatInfo = getHuaweiXpnClickStatInfo(intent);
                } else if (XpnUtils.isSupportMIUIPush(DingtalkBase.getInstance().getApplication())) {
                    pushStatInfo = getXiaoMiXpnClickStatInfo(intent);
                } else if (XpnUtils.isSupportOPPOPush(DingtalkBase.getInstance().getApplication())) {
                    pushStatInfo = getOPPOXpnClickStatInfo(intent);
                } else if (XpnUtils.isSupportVivoPush(DingtalkBase.getInstance().getApplication())) {
                    pushStatInfo = getVIVOXpnClickStatInfo(intent);
                }
                // A null result from the chosen builder, or from no vendor matching, means no
                // click is recorded.
                if (pushStatInfo != null) {
                    PushStatHelper.statClick(pushStatInfo);
                }
            } catch (Throwable throwable) {
                TraceUtils.trace(TAG_NOTIFICATION_CLICK_STAT, StringUtils.getAppendString(new String[]{"static push err", throwable.getMessage()}));
            }
        } else {
            i.ipc$dispatch("statXPNClick.(Landroid/content/Intent;)V", new Object[]{intent});
        }
    }

    private static String getStatMsgType(String pushType) {
        IpChange i = $ipChange;
        String type = "imout";
        if (i == null || !(i instanceof IpChange)) {
            // "tel" gives "telout", and any other value, including null, gives "imout", because
            // equals is called on the constant.
            return XPN_PUSH_TYPE_TEL.equals(pushType) ? "telout" : type;
        } else {
            return (String) i.ipc$dispatch("getStatMsgType.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{pushType});
        }
    }

    public static void statVIVOXPNClick(PushMessage message) {
        IpChange i = $ipChange;
        if (i == null || !(i instanceof IpChange)) {
            PushStatInfo pushStatInfo;
            if (message == null) {
                return;
            }
            try {
                PushContentModel content;
                pushStatInfo = null;
                // Only platform code 32 produces a record; any other platform leaves pushStatInfo
                // null, so nothing is recorded.
                if (message.platform == 32) {
                    // Empty content still counts as a click, recorded as "imout" with no parsing.
                    if (TextUtils.isEmpty(message.content)) {
                        pushStatInfo = new PushStatInfo.Builder().setSubTunnel(PushStatHelper.getXpnTunnelName(message.platform)).setTunnel("xpn").setMessageType("imout").build();
                    } else {
                        // A fastjson parse failure throws and is traced by the catch below instead
                        // of being recorded.
                        content = JSON.parseObject(message.content, PushContentModel.class);
                        // Types other than "im" and "tel", or a null model, produce no record;
                        // "tel" becomes "telout" and "im" becomes "imout".
                        if (content != null && ("im".equals(content.type) || "tel".equals(content.type))) {
                            pushStatInfo = new PushStatInfo.Builder().setSubTunnel(PushStatHelper.getXpnTunnelName(message.platform)).setTunnel("xpn").setMessageType(getStatMsgType(content.type)).build();
                        }
                    }
                }
                if (pushStatInfo != null) {
                    PushStatHelper.statClick(pushStatInfo);
                }
            } catch (Throwable throwable) {
                TraceUtils.trace(TAG_NOTIFICATION_CLICK_STAT, StringUtils.getAppendString(new String[]{"static xpn click by pushmessage err", throwable.getMessage()}));
            }
        } else {
            i.ipc$dispatch("statVIVOXPNClick.(Lcom/alibaba/selrovel/xpn/PushMessage;)V", new Object[]{message});
        }
    }
}
