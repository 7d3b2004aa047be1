/*
 * Maps runtime permission names to string resource IDs and reports on the permissions the app
 * still lacks. A static block fills the map once at class load and skips entries whose permission
 * needs a newer API level. The two static methods then check each requested permission with
 * PermissionCompat.hasSelfPermissions: one returns the text of the last missing permission that
 * has a message, the other returns the name of the first missing permission.
 */
package com.alibaba.android.dingtalk.permission.compat.constant;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class Permissions {
    private static transient IpChange $ipChange;
    /**
     * Maps a permission name to a string resource ID. A permission with no entry has no
     * explanatory message, and message() skips it.
     */
    private static final Map<String, Integer> messageIds = new HashMap<>(32);

    static {
        messageIds.put(Manifest.permission.READ_CALENDAR, R.string.dt_permission_read_calendar);
        messageIds.put(Manifest.permission.WRITE_CALENDAR, R.string.dt_permission_write_calendar);

        messageIds.put(Manifest.permission.CAMERA, R.string.dt_permission_camera);

        messageIds.put(Manifest.permission.READ_CONTACTS, R.string.dt_permission_read_contacts);
        messageIds.put(Manifest.permission.WRITE_CONTACTS, R.string.dt_permission_write_contacts);
        messageIds.put(Manifest.permission.GET_ACCOUNTS, R.string.dt_permission_get_accounts);
        messageIds.put(Manifest.permission.ACCESS_FINE_LOCATION,
                R.string.dt_permission_access_fine_location);
        messageIds.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                R.string.dt_permission_access_coarse_location);

        messageIds.put(Manifest.permission.RECORD_AUDIO, R.string.dt_permission_record_audio);

        messageIds.put(Manifest.permission.READ_PHONE_STATE,
                R.string.dt_permission_read_phone_state);
        messageIds.put(Manifest.permission.CALL_PHONE, R.string.dt_permission_call_phone);
        // On devices below API 16 these keys are never added, so message() finds no text for them
        // and moves on to the other requested permissions.
        if (Build.VERSION.SDK_INT >= 16) {
            messageIds.put(Manifest.permission.READ_CALL_LOG,
                    R.string.dt_permission_read_call_log);
            messageIds.put(Manifest.permission.WRITE_CALL_LOG,
                    R.string.dt_permission_write_call_log);
        }

        messageIds.put("com.android.voicemail.permission.ADD_VOICEMAIL",
                R.string.dt_permission_add_voicemail);
        messageIds.put(Manifest.permission.USE_SIP, R.string.dt_permission_use_sip);
        messageIds.put(Manifest.permission.PROCESS_OUTGOING_CALLS,
                R.string.dt_permission_process_outgoing_calls);

        if (Build.VERSION.SDK_INT >= 20) {
            messageIds.put(Manifest.permission.BODY_SENSORS, R.string.dt_permission_body_sensors);
        }

        messageIds.put(Manifest.permission.SEND_SMS, R.string.dt_permission_send_sms);
        messageIds.put(Manifest.permission.RECEIVE_SMS, R.string.dt_permission_receive_sms);
        messageIds.put(Manifest.permission.READ_SMS, R.string.dt_permission_read_sms);
        messageIds.put(Manifest.permission.RECEIVE_WAP_PUSH, R.string.dt_permission_receive_wap_push);
        messageIds.put(Manifest.permission.RECEIVE_MMS, R.string.dt_permission_receive_mms);

        if (Build.VERSION.SDK_INT >= 16) {
            messageIds.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                    R.string.dt_permission_read_external_storage);
        }
        messageIds.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.dt_permission_write_external_storage);
        // These keys come from Constants, so they are the same strings stored in
        // Constants.SENSITIVE_PERMISSIONS.
        messageIds.put(Constants.PERMISSION_SYSTEM_ALERT_WINDOW, R.string.dt_permission_system_alert_window);
        messageIds.put(Constants.PERMISSION_WRITE_SETTINGS, R.string.dt_permission_write_settings);

        if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
            messageIds.put(Constants.PERMISSION_REQUEST_INSTALL_PACKAGES, R.string.dt_permission_request_install_packages);
        }
    }

    /**
     * Each missing, mapped permission overwrites messageId, so the last one in array order wins.
     * For example, with {CAMERA, RECORD_AUDIO} both denied, the record-audio text is returned.
     * Zero serves as "nothing found", because Android never gives a real resource a zero ID.
     */
    public static String message(Context context, String[] permissions) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports that $ipChange handles key "8050", the call is
        // forwarded with its arguments and the body below does not run.
        if (AndroidInstantRuntime.support(ipChange, "8050")) {
            return (String) ipChange.ipc$dispatch("8050", new Object[]{context, permissions});
        }
        int messageId = 0;

        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionCompat.hasSelfPermissions(context, permission)) {
                    Integer messageId_ = messageIds.get(permission);
                    if (messageId_ != null) {
                        messageId = messageId_;
                    }
                }
            }
        }

        // Returns an empty string when permissions is null, when every permission is granted, or
        // when no missing permission has a map entry.
        return messageId != 0 ? context.getString(messageId) : "";
    }

    /**
     * Unlike message(), this stops at the first permission in array order that is not granted and
     * returns its raw name, whether or not it has a map entry. It returns an empty string for a
     * null array or when every permission is granted.
     */
    public static String permissionName(Context context, String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8159")) {
            return (String) ipChange.ipc$dispatch("8159", new Object[]{context, permissions});
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionCompat.hasSelfPermissions(context, permission)) {
                    return permission;
                }
            }
        }
        return "";
    }
}
