/*
 * Turns PushStatInfo records into push tracking events and packs records into and out of Bundles.
 * statReceive, statShow and statClick each skip a null record and call trackStat with status 1, 2
 * or 3. trackStat builds a PushEvent through buildPushEvent and hands it to the Seer tracker.
 * statNotificationConfig separately reports whether the app's notification switch and the system's
 * notification permission are both on.
 */
package com.alibaba.android.uc.service.push.statistics;

import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.uc.base.stastistic.seer.StateTracker;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.PushEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushStatHelper {

    private PushStatHelper() {

    }

    /**
     * Copies the record's fields onto a PushEvent; subTunnel, startTm and tunnelTm become empty
     * strings when null, while contentId and contentType go into bizArgs as they are, null
     * included.
     */
    private static AbstractEvent buildPushEvent(PushStatInfo statInfo, int status) {
        Map<String, String> bizArgs = new HashMap<>(5);
        bizArgs.put("content_id", statInfo.contentId);
        bizArgs.put("content_type", statInfo.contentType);
        bizArgs.put("sub_tunnel", statInfo.subTunnel == null ? "" : statInfo.subTunnel);
        bizArgs.put("start_tm", statInfo.startTm == null ? "" : statInfo.startTm);
        bizArgs.put("tunnel_tm", statInfo.tunnelTm == null ? "" : statInfo.tunnelTm);
        return new PushEvent()
            .setBatchId(statInfo.batchId)
            .setMessageId(statInfo.messageId)
            .setMessageType(statInfo.messageType)
            .setTitle(statInfo.title)
            .setAction(statInfo.action)
            .setTunnel(statInfo.tunnel)
            .setStatus(status)
            .setBizArgs(bizArgs);
    }

    private static void trackStat(PushStatInfo statInfo, int status) {
        new StringBuilder().append(status).append(">>>>>>>").append(statInfo.toString());
        Seer.getTracker().track(PushStatHelper.buildPushEvent(statInfo, status));
    }

    /**
     * Returns action unchanged when it is null or empty, the value of "itemt_id" when it parses as
     * a JSON object (an empty string if that key is absent), and null when it does not parse.
     */
    public static String getContentId(String action) {
        String valueStr = action;
        if (!StringUtil.isEmpty(action)) {
            try {
                JSONObject valueObject = new JSONObject(action);
                valueStr = valueObject.optString("itemt_id");
            } catch (JSONException jx) {
                jx.printStackTrace();
                valueStr = null;
            }
        }
        return valueStr;
    }

    public static void statClick(PushStatInfo statInfo) {
        if (statInfo != null) {
            trackStat(statInfo, 3);
        }
    }

    /**
     * The reported flag is true only when both switches are on. result_type names which ones are
     * on: both gives "app/system", only the app switch gives "app", and only the system one gives
     * "system"; when neither is on, data stays null.
     */
    public static void statNotificationConfig() {
        boolean switchOn = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNewNotificationSetting();
        boolean sysEnable = NotificationManagerCompat.from(STAppContext.getAppContext()).areNotificationsEnabled();
        boolean enable = switchOn && sysEnable;
        String result_type = null;
        if (enable) {
            result_type = "app" + "/" + "system";
        } else if (switchOn) {
            result_type = "app";
        } else if (sysEnable) {
            result_type = "system";
        }
        Map<String, String> data = null;
        if (!StringUtil.isEmpty(result_type)) {
            data = new HashMap<>(1);
            data.put("result_type", result_type);
        }
        StateTracker.tracker("push_state", enable, data);
    }

    public static void statReceive(PushStatInfo statInfo) {
        if (statInfo != null) {
            trackStat(statInfo, 1);
        }
    }

    public static void statShow(PushStatInfo statInfo) {
        if (statInfo != null) {
            trackStat(statInfo, 2);
        }
    }

    /**
     * When the outer bundle has a "stat_info" entry, that entry must itself be a Bundle, such as
     * one from wrapStatInfo. Bundle.getBundle gives null for any other type, and the method then
     * returns null.
     */
    public static PushStatInfo unwrapStatInfo(Bundle bundle) {
        if (bundle != null && bundle.containsKey("stat_info")) {
            bundle = bundle.getBundle("stat_info");
        }
        if (bundle != null) {
            // The class loader must be set before getParcelable so the record is unmarshalled with
            // the app's classes; a null bundle or a missing key yields null.
            bundle.setClassLoader(PushStatInfo.class.getClassLoader());
        }
        if (bundle != null && bundle.containsKey("stat_info")) {
            return bundle.getParcelable("stat_info");
        }
        return null;
    }

    public static Bundle wrapStatInfo(PushStatInfo statInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("stat_info", statInfo);
        bundle.setClassLoader(PushStatInfo.class.getClassLoader());
        return bundle;
    }

    /**
     * Maps a tunnel code to a display label for codes 1, 2, 16, 32 and 64; any other code,
     * including a sum of these such as 3, returns "unknown".
     */
    public static String getXpnTunnelName(int tunnel) {
        switch (tunnel) {
            case 2:
                return "华为";
            case 1:
                return "小米";
            case 16:
                return "OPPO";
            case 32:
                return "VIVO";
            case 64:
                return "HONOR";
            default:
                return "unknown";
        }
    }
}
