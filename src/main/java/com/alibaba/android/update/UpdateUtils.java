/*
 * Static helpers for the update flow: building request parameters and signatures, reading app and
 * network facts, and persisting update state. Persistence here goes through
 * UpdateManager.preferences, so the helpers that null-check it do nothing or return defaults until
 * UpdateManager.update has set it. saveUpdateInfo, getLocalUpdateInfo and removeLocalUpdateInfo
 * write, read and remove the same seven keys describing a pending version. Hold versions, device
 * id and clock offset are stored in the same preferences.
 */
package com.alibaba.android.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.alrebex.android.update.R;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.selrovel.update.base.MD5Utils;
import com.selrovel.update.base.UpdateInfo;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
    public static final String APK_SIZE = "apkSize";
    public static final String APK_URL = "downloadUrl";
    /**
     * Read once when the class is initialized, with a null context.
     */
    public static final String APP_KEY = UserTrackTools.getAppkey(null);
    public static final String APP_NAME = "rimet";
    public static final String DEVICEID_KEY = "deviceId";
    public static final String HAS_NEW_VERSION = "has_new_version";
    public static final String HOLD_3G_VERSION_NAME = "check_update_3g_hold_version_name";
    public static final String HOLD_VERSION_NAME = "check_update_hold_version_name";
    public static final String MD5 = "md5";
    public static final String MTOP_INTERFACE_NAME = "mtop.sys.newDeviceId";
    public static final String MTOP_INTERFACE_VERSION = "4.0";
    public static final String MTOP_URL = "/rest/api3.do";
    public static final String PRI = "verImportanceLevel";
    public static final String REDRESS_TIME = "readress_time";
    public static final String RIMET_GROUP_NAME = "rimet";
    public static final String TAG = "UpdateUtils";
    public static final String UPDATE_API = "mtop.atlas.getBaseUpdateList";
    public static final String UPDATE_API_VERSION = "1.0";
    public static final String VERSION_DESC = "versionDesc";
    public static final String VERSION_NAME = "versionName";

    /**
     * Reads the nested "updateInfo" string as its own JSON object. A JSONException stops filling
     * at the failing field and returns the object as filled so far. A non-numeric size or pri
     * throws NumberFormatException, which is not caught here. patchUrl, patchSize and md5 are
     * optional.
     */
    public static UpdateInfo convertJson2UpdateInfo(JSONObject jsonObject) {
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            JSONObject updateInfoObj = new JSONObject(jsonObject.getString("updateInfo"));
            updateInfo.mApkDLUrl = updateInfoObj.getString("url");
            updateInfo.mApkSize = Long.parseLong(updateInfoObj.getString("size"));
            updateInfo.mVersion = updateInfoObj.getString("version");
            updateInfo.mNotifyTip = updateInfoObj.getString("info");
            updateInfo.mPriority = Integer.parseInt(updateInfoObj.getString("pri"));
            if (updateInfoObj.has("patchUrl")) {
                updateInfo.mPatchDLUrl = updateInfoObj.getString("patchUrl");
            }
            if (updateInfoObj.has("patchSize")) {
                updateInfo.mPatchSize = Long.parseLong(updateInfoObj.getString("patchSize"));
            }
            if (updateInfoObj.has("md5")) {
                updateInfo.mNewApkMD5 = updateInfoObj.getString("md5");
            }
        } catch (JSONException e) {
        }
        return updateInfo;
    }

    /**
     * Returns the path of this app's installed APK, or null if the lookup throws.
     */
    public static String getApkPath(Context ctx) {
        try {
            return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to the package manager's versionName when AndTools gives an empty name, and to
     * the fixed "2.29.0" if that lookup throws.
     */
    public static String getCurrentVersion(Context ctx) {
        String ver = AndTools.getVerName(ctx);
        if (TextUtils.isEmpty(ver)) {
            try {
                ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                ver = "2.29.0";
            }
        }
        return ver;
    }

    /**
     * null means the preferences are not set up yet; an empty string means no device id has been
     * saved.
     */
    public static String getDeviceId() {
        if (UpdateManager.preferences != null) {
            return UpdateManager.preferences.getString("deviceId", "");
        }
        return null;
    }

    public static String getGroupName() {
        return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.update_group_name);
    }

    /**
     * Builds the JSON body for the update check. A JSONException keeps the fields put so far, and
     * userId is included only when the hashed uid is non-null.
     */
    public static String getJSONParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            if (sdkVer == 0) {
                sdkVer = 8;
            }
            jsonObject.put("androidVersion", "" + sdkVer);
            jsonObject.put("group", getGroupName());
            jsonObject.put("name", UserTrackTools.getPackageTTID(context));
            jsonObject.put("version", getCurrentVersion(context));
            jsonObject.put("netStatus", getNetStates(context));
            jsonObject.put("md5", MD5Utils.getMD5(getApkPath(context)));
            jsonObject.put("locale", Locale.getDefault().toString());
            String uid = MD5Utils.getStringMD5(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()));
            if (uid != null) {
                jsonObject.put("userId", uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Rebuilds a pending version saved by saveUpdateInfo and requires UpdateManager.preferences to
     * be set. It returns null unless the has-new-version flag, md5 and size are all present. A
     * failed size parse also leaves priority unparsed, because both parses share one try.
     */
    public static UpdateInfo getLocalUpdateInfo() {
        boolean hasLocalNewVersion = UpdateManager.preferences.getBoolean(HAS_NEW_VERSION, false);
        String md5 = UpdateManager.preferences.getString("md5", "");
        String size = UpdateManager.preferences.getString("apkSize", "");
        if (!hasLocalNewVersion || TextUtils.isEmpty(md5) || TextUtils.isEmpty(size)) {
            return null;
        }
        String verName = UpdateManager.preferences.getString("versionName", "");
        String verDesc = UpdateManager.preferences.getString("versionDesc", "");
        String downloadUrl = UpdateManager.preferences.getString("downloadUrl", "");
        String pri = UpdateManager.preferences.getString("verImportanceLevel", "");
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.mApkDLUrl = downloadUrl;
        updateInfo.mVersion = verName;
        updateInfo.mNotifyTip = verDesc;
        updateInfo.mNewApkMD5 = md5;
        try {
            updateInfo.mApkSize = Long.parseLong(size);
            updateInfo.mPriority = Integer.parseInt(pri);
        } catch (Exception e) {
        }
        if (updateInfo.isEmpty()) {
            return null;
        }
        return updateInfo;
    }

    /**
     * Gives "10" when isWifi is true and "1" otherwise; getJSONParams sends it as netStatus.
     */
    public static String getNetStates(Context ctx) {
        return isWifi(ctx) ? "10" : "1";
    }

    /**
     * deviceId is passed as the IMEI field, subImeiSign as IMSI, sign as DATA and timestamp as
     * TIME, together with the fixed update API name and version.
     */
    public static String getSign(Context context, String deviceId, String subImeiSign, String timestamp, String sign) {
        String result = TaobaoSecurityHelper.getSign(context, "mtop.atlas.getBaseUpdateList", "1.0", deviceId, subImeiSign, sign, timestamp);
        new StringBuilder().append("").append(result);
        return result;
    }

    /**
     * Returns local time corrected by the offset saved in storeRedressTime. With no preferences it
     * returns 0 rather than the current time. Example: clock 1,000,000 and stored offset 1,000
     * give 999,000.
     */
    public static long getTimestamp() {
        if (UpdateManager.preferences != null) {
            return System.currentTimeMillis() - UpdateManager.preferences.getLong("readress_time", 0);
        }
        return 0;
    }

    /**
     * Builds the per-version key for the remind counter used by LwpVersionCheckWorker from a fixed
     * prefix, "_" and the version; a null info uses an empty version.
     */
    public static String getUpgradePreKey(UpdateInfo info) {
        return StringUtils.getAppendString("pref_key_update_remind_count", "_", info != null ? info.mVersion : "");
    }

    public static boolean isCompatibleApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isExist(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        if (new File(apkPath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the group name resource with the fixed app name, ignoring case.
     */
    public static final boolean isForRimet() {
        return "rimet".equalsIgnoreCase(getGroupName());
    }

    /**
     * True only when a 3G hold version has been stored and equals version exactly; false when
     * preferences are not set.
     */
    public static boolean isHold3GUpdate(String version) {
        new StringBuilder().append("upgrade version ").append(version);
        if (UpdateManager.preferences != null && UpdateManager.preferences.contains(HOLD_3G_VERSION_NAME)) {
            String holdVersion = UpdateManager.preferences.getString(HOLD_3G_VERSION_NAME, "");
            new StringBuilder().append("upgrade hold version ").append(holdVersion);
            if (holdVersion.equals(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isHold3GUpdate, but against the other hold key that UpdateManager.holdUpdate
     * writes.
     */
    public static boolean isHoldUpdate(String version) {
        new StringBuilder().append("upgrade version ").append(version);
        if (UpdateManager.preferences != null && UpdateManager.preferences.contains(HOLD_VERSION_NAME)) {
            String holdVersion = UpdateManager.preferences.getString(HOLD_VERSION_NAME, "");
            new StringBuilder().append("upgrade hold version ").append(holdVersion);
            if (holdVersion.equals(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ctx must be non-null. Only an active network of type 1 counts, and having no active network
     * gives false.
     */
    public static boolean isWifi(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || info.getType() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Removes exactly the seven keys saveUpdateInfo writes, so getLocalUpdateInfo returns null
     * afterwards.
     */
    @SuppressLint({"NewApi"})
    public static void removeLocalUpdateInfo() {
        if (UpdateManager.preferences != null) {
            SharedPreferences.Editor editor = UpdateManager.preferences.edit();
            editor.remove(HAS_NEW_VERSION).remove("versionName").remove("versionDesc").remove("downloadUrl").remove(PRI).remove("md5").remove("apkSize");
            // apply, used on API 9 and later, writes to disk asynchronously; commit is the
            // synchronous call for older levels.
            if (isCompatibleApiLevel(9)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static void saveDeviceId(String deviceId) {
        savePreferences("deviceId", deviceId);
    }

    /**
     * object must be non-null because its class name is read first. Only String, Integer, Boolean,
     * Float and Long are stored; any other type leaves the editor empty, though it is still
     * applied.
     */
    @SuppressLint({"NewApi"})
    public static void savePreferences(String name, Object object) {
        String typeName = object.getClass().getSimpleName();
        if (UpdateManager.preferences != null) {
            SharedPreferences.Editor editor = UpdateManager.preferences.edit();
            if ("String".equals(typeName)) {
                editor.putString(name, (String) object);
            } else if ("Integer".equals(typeName)) {
                editor.putInt(name, ((Integer) object).intValue());
            } else if ("Boolean".equals(typeName)) {
                editor.putBoolean(name, ((Boolean) object).booleanValue());
            } else if ("Float".equals(typeName)) {
                editor.putFloat(name, ((Float) object).floatValue());
            } else if ("Long".equals(typeName)) {
                editor.putLong(name, ((Long) object).longValue());
            }
            if (isCompatibleApiLevel(9)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Stores priority and size as strings alongside the other fields, and getLocalUpdateInfo
     * parses them back. A null info or unset preferences writes nothing.
     */
    @SuppressLint({"NewApi"})
    public static void saveUpdateInfo(UpdateInfo info) {
        if (UpdateManager.preferences != null && info != null) {
            SharedPreferences.Editor editor = UpdateManager.preferences.edit();
            editor.putBoolean(HAS_NEW_VERSION, true).putString("versionName", info.mVersion).putString("versionDesc", info.mNotifyTip).putString("downloadUrl", info.mApkDLUrl).putString(PRI, String.valueOf(info.mPriority)).putString("md5", info.mNewApkMD5).putString("apkSize", String.valueOf(info.mApkSize));
            if (isCompatibleApiLevel(9)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Saves local minus server time as the offset used by getTimestamp. A serverTime of 0 is
     * ignored, and offsets of 400 or less in size are not stored, leaving any earlier offset in
     * place. Example: local 1,000,000 and server 999,000 give 1,000, which is saved.
     */
    public static void storeRedressTime(long serverTime) {
        if (serverTime != 0) {
            long redress = System.currentTimeMillis() - serverTime;
            new StringBuilder().append("redress:").append(redress);
            if (Math.abs(redress) > 400) {
                savePreferences("readress_time", Long.valueOf(redress));
            }
        }
    }
}
