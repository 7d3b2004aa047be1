package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages the phone sends a device it binds (over Bluetooth or the local network), one JSON
 * object each: the organisation to join, the Wi-Fi network to join, and the device's answer
 * ({"success": true|false, "message": "..."}).
 */
public final class DeviceBindMessage {

    private DeviceBindMessage() {
    }

    /** Join this organisation: its ids, the bind token the server gave and the user binding it. */
    public static String bind(BindContract.BindModel model, long uid, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "bind");
            json.put("uid", uid);
            json.put("deviceId", model.getDeviceId());
            json.put("servId", model.getServId());
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            GroupData group = model.getGroupData();
            if (group != null) {
                json.put("corpId", group.corpId);
                json.put("orgId", group.orgId);
            }
            String name = model.getName();
            if (!TextUtils.isEmpty(name)) {
                json.put("name", name);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Join this Wi-Fi network, with a static address when one was set. */
    public static String wifi(String ssid, String password, IpConfig ip) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "wifi");
            json.put("ssid", ssid);
            json.put("password", password == null ? "" : password);
            if (ip != null) {
                json.put("ip", ip.ipAddress);
                json.put("mask", ip.subnetMask);
                json.put("gateway", ip.gateway);
                json.put("dns1", ip.preferredDns);
                json.put("dns2", ip.alternativeDns);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Whether the device's answer says it succeeded; false for an answer that is no JSON. */
    public static boolean isSuccess(String answer) {
        try {
            return answer != null && new JSONObject(answer).optBoolean("success", false);
        } catch (JSONException e) {
            return false;
        }
    }

    public static String messageOf(String answer) {
        try {
            return answer == null ? null : new JSONObject(answer).optString("message", null);
        } catch (JSONException e) {
            return answer;
        }
    }

    /** Whether the answer is the device's cable report ({"wire": true|false}). */
    public static boolean hasWire(String answer) {
        try {
            return answer != null && new JSONObject(answer).has("wire");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isWireConnected(String answer) {
        try {
            return answer != null && new JSONObject(answer).optBoolean("wire", false);
        } catch (JSONException e) {
            return false;
        }
    }
}
