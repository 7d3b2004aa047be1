/*
 * Static helpers for the update check. They assemble request data: device and app facts as JSON,
 * and a signature covering the update API. They also turn the server's JSON reply into an
 * UpdateInfo and cache state in UpdateManager.preferences: the update record, a clock offset, the
 * device id and the versions the user postponed. saveUpdateInfo, getLocalUpdateInfo and
 * removeLocalUpdateInfo share one key set, so a record saved after a check can be read back later.
 * storeRedressTime records how far the local clock is from server time, and getTimestamp applies
 * that offset. Most preference helpers do nothing, or return a default, while
 * UpdateManager.preferences is null. Each method hands the call to $ipChange when that field is
 * set.
 */
package com.alibaba.android.rimet.biz.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.update.base.MD5Utils;
import com.selrovel.update.base.UpdateInfo;
import com.ut.device.UTDevice;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {

    /**
     * When non-null, each method forwards its arguments to ipc$dispatch under a signature string
     * and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    public static final String TAG = UpdateUtils.class.getSimpleName();
	
    public static final String MTOP_HOST_NAME		= "https://api.m.taobao.com";
    public static final String MTOP_URL             = "/rest/api3.do";

    public static final String MTOP_INTERFACE_NAME  = "mtop.sys.newDeviceId";
    public static final String MTOP_INTERFACE_VERSION = "4.0";

    public static final String APP_NAME             = "rimet";
    /**
     * Computed once, when the class is initialised, by calling UserTrackTools.getAppkey with a
     * null argument.
     */
    public static final String APP_KEY              = UserTrackTools.getAppkey(null);

    public static final String DEVICEID_KEY         = "deviceId";


    /**
     * getSign passes this name and version to the security helper, so the signature covers this
     * specific API call.
     */
    public static final String UPDATE_API           = "mtop.atlas.getBaseUpdateList";
    public static final String UPDATE_API_VERSION   = "1.0";


    public static final String RIMET_GROUP_NAME     = "rimet";


    /**
     * getJSONParams reports this value as the Android version when Build.VERSION.SDK_INT reads 0.
     */
    private static final int ANDROID_DOWN_VERSION   = 8;

    /** 重校时间信息 */
    public static final String REDRESS_TIME         = "readress_time";
    /** 保存是否已经成功获取更新信息 */
    public static final String HAS_NEW_VERSION      = "has_new_version";
    /**
     * These keys, together with HAS_NEW_VERSION, hold the cached update record: saveUpdateInfo
     * writes them, getLocalUpdateInfo reads them, and removeLocalUpdateInfo deletes them.
     */
    public static final String VERSION_NAME         = "versionName";
    public static final String VERSION_DESC         = "versionDesc";
    public static final String APK_URL              = "downloadUrl";
    public static final String PRI                  = "verImportanceLevel";
    public static final String APK_SIZE             = "apkSize";
    public static final String MD5                  = "md5";
    /** 保存暂时不希望更新的版本名称 */
    public static final String HOLD_VERSION_NAME    = "check_update_hold_version_name";
    /** 保存暂时不希望更新的版本名称 仅针对3G */
    public static final String HOLD_3G_VERSION_NAME = "check_update_3g_hold_version_name";


    public static final boolean isForRimet() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{};
            return ((Boolean)ipChange.ipc$dispatch("isForRimet.()Z", args)).booleanValue();
        }
        // The group name is compared, ignoring case, with the same literal that RIMET_GROUP_NAME
        // holds, so a resource value of "Rimet" also gives true.
        return "rimet".equalsIgnoreCase(getGroupName());
    }


    public static String getNetStates (Context context) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return (String)ipChange.ipc$dispatch("getNetStates.(Landroid/content/Context;)Ljava/lang/String;", args);
        }

        // Any connection other than active Wi-Fi, including no network at all, reports "1"; Wi-Fi
        // reports "10".
        String netStatus = "1";
        if (UpdateUtils.isWifi(context)) {
            netStatus = "10";
        }
        return netStatus;
    }

    public static String getUpgradePreKey(UpdateInfo updateInfo) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{updateInfo};
            return (String)ipChange.ipc$dispatch("getUpgradePreKey.(Lcom/selrovel/update/base/UpdateInfo;)Ljava/lang/String;", args);
        }

        // A null updateInfo leaves the version part empty, so every such call gets the same key as
        // an UpdateInfo whose mVersion is "".
        String version = "";
        if (updateInfo != null) {
            version = updateInfo.mVersion;
        }
        // The fixed prefix, an underscore and the version are joined by
        // StringUtils.getAppendString, which gives one remind-count key per offered version.
        return StringUtils.getAppendString(new String[]{"pref_key_update_remind_count", "_", version});
    }

    public static String getJSONParams(Context context) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return (String)ipChange.ipc$dispatch("getJSONParams.(Landroid/content/Context;)Ljava/lang/String;", args);
        }

        JSONObject jo = new JSONObject();
        try {
            int version = Build.VERSION.SDK_INT;
            // The reading of 0 is replaced by ANDROID_DOWN_VERSION, so the server always gets a
            // non-zero version.
            if (version == 0) {
                version = ANDROID_DOWN_VERSION;
            }
            // The SDK level is sent as text; for example, SDK 28 becomes "28".
            jo.put("androidVersion", version + "");
            jo.put("group", UpdateUtils.getGroupName());
            jo.put("name", UserTrackTools.getPackageTTID(context));
            jo.put("version", UpdateUtils.getCurrentVersion(context));
            jo.put("netStatus", getNetStates(context));
            // This is the MD5 of the installed APK at getApkPath; that path is null when the
            // package lookup fails.
            jo.put("md5", MD5Utils.getMD5(getApkPath(context)));
            jo.put("locale", Locale.getDefault().toString());
            // The current uid is hashed before it is sent, and the userId key is added only when
            // the hash is non-null.
            String userId = String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());

            userId = MD5Utils.getStringMD5(userId);
            if (userId != null) {
                jo.put("userId", userId);
            }
        } catch (JSONException e) {
            // On JSONException the keys already put are kept, and the partial object is still
            // serialised and returned.
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String getGroupName() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{};
            return (String)ipChange.ipc$dispatch("getGroupName.()Ljava/lang/String;", args);
        }

        // The group name comes from a string resource of the application, so it does not depend on
        // the context passed to other helpers.
        return DingtalkBase.getInstance().getApplication().getResources().getString(R.string.update_group_name);
    }

    public static String getSign(Context context, String imei, String imsi, String time, String jsonParam) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context, imei, imsi, time, jsonParam};
            return (String)ipChange.ipc$dispatch("getSign.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", args);
        }

        // The helper takes jsonParam before time, which is the reverse of this method's own
        // parameter order.
        String sign = TaobaoSecurityHelper.getSign(context, UPDATE_API, UPDATE_API_VERSION, imei, imsi, jsonParam, time);
        Log.d(TAG, "" + sign);
        return sign;
    }

    public static UpdateInfo convertJson2UpdateInfo(JSONObject jo) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{jo};
            return (UpdateInfo)ipChange.ipc$dispatch("convertJson2UpdateInfo.(Lorg/json/JSONObject;)Lcom/selrovel/update/base/UpdateInfo;", args);
        }

        // On JSONException the object is returned with only the fields set before the failing key;
        // a missing url, for example, leaves every field unset.
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            // The updateInfo field holds a JSON document as a string, so it is read as text and
            // parsed a second time.
            String version = jo.getString("updateInfo");
            JSONObject update = new JSONObject(version);
            updateInfo.mApkDLUrl = update.getString("url");
            // The size and pri values arrive as strings; a non-numeric value throws
            // NumberFormatException, which the JSONException handler here does not catch.
            updateInfo.mApkSize = Long.parseLong(update.getString("size"));
            updateInfo.mVersion = update.getString("version");
            updateInfo.mNotifyTip = update.getString("info");
            updateInfo.mPriority = Integer.parseInt(update.getString("pri"));
            // patchUrl, patchSize and md5 are optional, and each is copied only when present.
            if (update.has("patchUrl")) {
                updateInfo.mPatchDLUrl = update.getString("patchUrl");
            }
            if (update.has("patchSize")) {
                updateInfo.mPatchSize = Long.parseLong(update.getString("patchSize"));
            }
            if (update.has("md5")) {
                updateInfo.mNewApkMD5 = update.getString("md5");
            }
        } catch (JSONException e) {}

        return updateInfo;
    }

    public static String getCurrentVersion(Context context) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return (String)ipChange.ipc$dispatch("getCurrentVersion.(Landroid/content/Context;)Ljava/lang/String;", args);
        }

        String version = null ;
        // Falls back to "2.10.0" when the package lookup throws; otherwise returns the installed
        // versionName.
        if(TextUtils.isEmpty(version)){
            version = "2.10.0";
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception e) {
            }
        }

        return version;
    }

    public static UpdateInfo getLocalUpdateInfo() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{};
            return (UpdateInfo)ipChange.ipc$dispatch("getLocalUpdateInfo.()Lcom/selrovel/update/base/UpdateInfo;", args);
        }

        UpdateInfo updateInfo = null;
        //判断是否已经获取到更新信息
        boolean hasNewVersion = UpdateManager.preferences.getBoolean(HAS_NEW_VERSION, false);
        String md5 = UpdateManager.preferences.getString(MD5, "");
        String apkSize = UpdateManager.preferences.getString(APK_SIZE, "");
        // The cache is restored only when the saved flag is true and both md5 and size are
        // non-empty; otherwise the result is null.
        if(hasNewVersion && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(apkSize)){
            String versionName = UpdateManager.preferences.getString(VERSION_NAME,
                    "");
            String versionDesc = UpdateManager.preferences.getString(VERSION_DESC,
                    "");
            String downloadUrl = UpdateManager.preferences.getString(APK_URL,
                    "");
            String priority = UpdateManager.preferences.getString(PRI, "");
            updateInfo = new UpdateInfo();
            updateInfo.mApkDLUrl = downloadUrl;
            updateInfo.mVersion = versionName;
            updateInfo.mNotifyTip = versionDesc;
            updateInfo.mNewApkMD5 = md5;
            try{
                // saveUpdateInfo stored these numbers as strings. If the size fails to parse, the
                // priority is skipped as well, and both stay unset.
                updateInfo.mApkSize = Long.parseLong(apkSize);
                updateInfo.mPriority = Integer.parseInt(priority);
            }catch (Exception e){
            }
        }
        // UpdateInfo.isEmpty decides whether a restored record counts; an empty one is returned as
        // null, the same as no cache.
        if (updateInfo == null || updateInfo.isEmpty()) {
            updateInfo = null;
        }

        return updateInfo;
    }

    @SuppressLint("NewApi")
    public static void removeLocalUpdateInfo () {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{};
            ipChange.ipc$dispatch("removeLocalUpdateInfo.()V", args);
            return;
        }

        if (UpdateManager.preferences != null) {
            SharedPreferences.Editor editor = UpdateManager.preferences.edit();
            // These are the same seven keys that saveUpdateInfo writes, so after the edit is
            // written getLocalUpdateInfo returns null.
            editor.remove(HAS_NEW_VERSION)
                    .remove(VERSION_NAME)
                    .remove(VERSION_DESC)
                    .remove(APK_URL)
                    .remove(PRI)
                    .remove(MD5)
                    .remove(APK_SIZE);
            // apply writes in the background on API 9 and later; older systems use commit, which
            // blocks.
            if (isCompatibleApiLevel(Build.VERSION_CODES.GINGERBREAD)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }

    }

    @SuppressLint("NewApi")
    public static void saveUpdateInfo (UpdateInfo info) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{info};
            ipChange.ipc$dispatch("saveUpdateInfo.(Lcom/selrovel/update/base/UpdateInfo;)V", args);
            return;
        }

        if (UpdateManager.preferences != null && info != null) {
            SharedPreferences.Editor editor = UpdateManager.preferences.edit();
            // Numbers are stored as text with String.valueOf, so an mApkSize of 1048576 is saved
            // as "1048576" and parsed back on read; a null info writes nothing.
            editor.putBoolean(HAS_NEW_VERSION, true)
                    .putString(VERSION_NAME, info.mVersion)
                    .putString(VERSION_DESC, info.mNotifyTip)
                    .putString(APK_URL, info.mApkDLUrl)
                    .putString(PRI, String.valueOf(info.mPriority))
                    .putString(MD5, info.mNewApkMD5)
                    .putString(APK_SIZE, String.valueOf(info.mApkSize));
            if (isCompatibleApiLevel(Build.VERSION_CODES.GINGERBREAD)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static String getApkPath(Context context) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return (String)ipChange.ipc$dispatch("getApkPath.(Landroid/content/Context;)Ljava/lang/String;", args);
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // publicSourceDir is the path of the installed APK file; any failure is printed and
            // gives null.
            return appInfo.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @SuppressLint("NewApi")
    public static void savePreferences(String key, Object object) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{key, object};
            ipChange.ipc$dispatch("savePreferences.(Ljava/lang/String;Ljava/lang/Object;)V", args);
            return;
        }

        // The value's simple class name chooses the typed put. The object must be non-null,
        // because its class is read first. Other types, such as Double, write nothing, but the
        // editor is still committed.
        String type = object.getClass().getSimpleName();
        if (UpdateManager.preferences != null) {
            SharedPreferences.Editor editor = UpdateManager.preferences.edit();
            if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }
            if (isCompatibleApiLevel(Build.VERSION_CODES.GINGERBREAD)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static boolean isCompatibleApiLevel(int apiLevel) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{new Integer(apiLevel)};
            return ((Boolean)ipChange.ipc$dispatch("isCompatibleApiLevel.(I)Z", args)).booleanValue();
        }

        // Returns whether the running SDK is at least apiLevel; for example, SDK 8 checked against
        // GINGERBREAD (9) gives false.
        if (Build.VERSION.SDK_INT < apiLevel) {
            return false;
        }
        return true;
    }

    public static boolean isWifi(Context context) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return ((Boolean)ipChange.ipc$dispatch("isWifi.(Landroid/content/Context;)Z", args)).booleanValue();
        }

        // Only an active network of type Wi-Fi counts; mobile data and having no active network
        // both give false.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static void storeRedressTime(long serverTime) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{new Long(serverTime)};
            ipChange.ipc$dispatch("storeRedressTime.(J)V", args);
            return;
        }

        // A serverTime of 0 means no server time is known, and the stored offset is left
        // unchanged.
        if (serverTime != 0) {
            // The offset is local time minus server time; for example, local 1,000,500 ms and
            // server 1,000,000 ms give 500.
            long redress = System.currentTimeMillis() - serverTime;
            Log.d(TAG, "redress:" + redress);
            // Offsets of 400 ms or less are not saved, so any offset stored earlier stays in
            // effect.
            if (Math.abs(redress) > 400) {
                savePreferences(REDRESS_TIME, redress);
            }
        }
    }

    public static long getTimestamp() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{};
            return ((Number)ipChange.ipc$dispatch("getTimestamp.()J", args)).longValue();
        }

        long redress = 0;
        if (UpdateManager.preferences != null) {
            redress = UpdateManager.preferences.getLong(REDRESS_TIME,
                    0);
            // Subtracting the offset moves the local clock toward server time: local 1,000,500
            // with a stored 500 gives 1,000,000. With no saved offset the local time is returned;
            // with no preferences the result is 0.
            return System.currentTimeMillis() - redress;
        }
        return redress;
    }

    public static boolean isHoldUpdate(String versionName) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{versionName};
            return ((Boolean)ipChange.ipc$dispatch("isHoldUpdate.(Ljava/lang/String;)Z", args)).booleanValue();
        }

        boolean isHold = false;
        Log.d(TAG, "upgrade version " + versionName);
        if (UpdateManager.preferences != null) {
            if (UpdateManager.preferences.contains(HOLD_VERSION_NAME)) {
                String holdVersion = UpdateManager.preferences.getString(HOLD_VERSION_NAME, "");
                Log.d(TAG, "upgrade hold version " + holdVersion);
                // Gives true only when a postponed version was saved and equals versionName
                // exactly; a different version, a missing key or a null versionName gives false.
                isHold = holdVersion.equals(versionName);
            }
        }

        return isHold;
    }

    public static boolean isHold3GUpdate(String versionName) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{versionName};
            return ((Boolean)ipChange.ipc$dispatch("isHold3GUpdate.(Ljava/lang/String;)Z", args)).booleanValue();
        }

        boolean isHold = false;
        Log.d(TAG, "upgrade version " + versionName);
        if (UpdateManager.preferences != null) {
            if (UpdateManager.preferences.contains(HOLD_3G_VERSION_NAME)) {
                String holdVersion = UpdateManager.preferences.getString(HOLD_3G_VERSION_NAME, "");
                Log.d(TAG, "upgrade hold version " + holdVersion);
                // The check is the same as isHoldUpdate but uses HOLD_3G_VERSION_NAME, so the two
                // postponements are stored and checked separately.
                isHold = holdVersion.equals(versionName);
            }
        }

        return isHold;
    }

    public static void saveDeviceId(String deviceId) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{deviceId};
            ipChange.ipc$dispatch("saveDeviceId.(Ljava/lang/String;)V", args);
            return;
        }

        // The id is stored as a String through savePreferences, which reads its class first, so
        // deviceId must not be null.
        savePreferences(DEVICEID_KEY, deviceId);
    }

    public static String getDeviceId() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{};
            return (String)ipChange.ipc$dispatch("getDeviceId.()Ljava/lang/String;", args);
        }

        // Returns "" when no id has been saved and null when preferences are not set up, so
        // callers must handle both.
        if (UpdateManager.preferences != null) {
            return UpdateManager.preferences.getString(DEVICEID_KEY, "");
        }
        return null;
    }

    public static String generateDeviceData(Context context) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{context};
            return (String)ipChange.ipc$dispatch("generateDeviceData.(Landroid/content/Context;)Ljava/lang/String;", args);
        }

        JSONObject jo = new JSONObject();
        try {
            // The JSON carries a single key, device_global_id, holding the UTDevice id for this
            // context.
            jo.put("device_global_id", UTDevice.getUtdid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public static boolean isExist(String apkFilePath) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange)
        {
            Object[] args = new Object[]{apkFilePath};
            return ((Boolean)ipChange.ipc$dispatch("isExist.(Ljava/lang/String;)Z", args)).booleanValue();
        }

        boolean result = false;
        // A null or empty path gives false without touching the file system.
        if (!TextUtils.isEmpty(apkFilePath)) {
            File file = new File(apkFilePath);
            if (file.exists()) {
                result = true;
            }
        }
        return result;
    }
}
