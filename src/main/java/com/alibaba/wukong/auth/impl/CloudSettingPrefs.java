/*
 * The preferences file opens lazily in prefs(). resetState only records the user and drops the
 * cached handle, and the next access opens the prefix plus the open id. Until resetState runs, the
 * id comes from AuthService. While no Context is available, reads give empty, 0 or null and writes
 * give false or do nothing. bulkMerge writes records and the version in one commit, and
 * shouldApply compares incoming versions with the stored records.
 */
package com.alibaba.wukong.auth.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.settings.CloudSetting;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cloud settings of one user stored on the device: one preferences file per user (chosen by
 * resetState on log-in), each setting as a small JSON record under "module#key", plus the
 * version the settings were last brought to.
 */
public class CloudSettingPrefs {

    private static final String FILE_PREFIX = "wk_cloud_setting_";
    private static final String KEY_VERSION = "__version";
    private static final String SEP = "#";

    /**
     * -1 means no user chosen yet. 0 is a real choice, the device-level file after log-out.
     */
    private volatile long mOpenId = -1;
    private volatile SharedPreferences mPrefs;

    /**
     * Module "im" with key "font" gives "im#font"; getSettings scans for the "im#" prefix.
     */
    public static String buildCacheKey(String module, String key) {
        return module + SEP + key;
    }

    /**
     * Switches to the settings of the given user (0 after log-out: device-level settings).
     */
    public synchronized void resetState(long openId, String domain) {
        // Only the id picks the file. Clearing mPrefs makes the next access reopen under the new
        // id.
        mOpenId = openId;
        mPrefs = null;
    }

    private synchronized SharedPreferences prefs() {
        if (mPrefs != null) {
            return mPrefs;
        }
        Context context = null;
        // AuthService may throw before it is initialised, and that is treated like a missing
        // Context.
        try {
            context = AuthService.getInstance().getContext();
        } catch (Exception ignore) {
            // auth not initialised yet
        }
        if (context == null) {
            return null;
        }
        long openId = mOpenId;
        // First use without resetState: if AuthService reports 42, the file is
        // "wk_cloud_setting_42" and 42 is kept in mOpenId.
        if (openId < 0) {
            openId = AuthService.getInstance().getOpenId();
            mOpenId = openId;
        }
        // The handle is cached until the next resetState. The method is synchronized and mPrefs is
        // volatile, so each thread sees the same handle.
        mPrefs = context.getSharedPreferences(FILE_PREFIX + openId, Context.MODE_PRIVATE);
        return mPrefs;
    }

    public long getVersion() {
        final SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(KEY_VERSION, 0);
    }

    public void updateVersion(long version) {
        final SharedPreferences p = prefs();
        // The version only moves forward. With 10 stored, 8 is ignored and 12 is written. apply()
        // saves asynchronously.
        if (p != null && version > p.getLong(KEY_VERSION, 0)) {
            p.edit().putLong(KEY_VERSION, version).apply();
        }
    }

    /**
     * A setting from the server applies unless the stored one is newer.
     */
    public boolean shouldApply(CloudSetting setting) {
        if (setting == null) {
            return false;
        }
        // Settings of other types carry no version and always apply.
        if (!(setting instanceof CloudSettingConverter)) {
            return true;
        }
        final CloudSetting local = getLocalSetting(setting.getModuleName(), setting.getKey());
        // fromRecord always returns a converter or null, so a missing or unreadable record lets
        // the setting apply. Stored version 5 with incoming 5 applies; incoming 4 does not.
        return !(local instanceof CloudSettingConverter)
                || ((CloudSettingConverter) local).getVersion() <= ((CloudSettingConverter) setting).getVersion();
    }

    public boolean bulkMerge(List<CloudSetting> settings) {
        final SharedPreferences p = prefs();
        if (p == null || settings == null) {
            return false;
        }
        final SharedPreferences.Editor editor = p.edit();
        long maxVersion = 0;
        for (CloudSetting setting : settings) {
            // Settings without a module or key are skipped, because no cache key can be built for
            // them.
            if (setting == null || TextUtils.isEmpty(setting.getModuleName()) || TextUtils.isEmpty(setting.getKey())) {
                continue;
            }
            final String record = toRecord(setting);
            if (record == null) {
                continue;
            }
            editor.putString(buildCacheKey(setting.getModuleName(), setting.getKey()), record);
            // Only converters carry versions. Merging versions 3 and 7 plus a plain setting raises
            // a stored 5 to 7.
            if (setting instanceof CloudSettingConverter) {
                maxVersion = Math.max(maxVersion, ((CloudSettingConverter) setting).getVersion());
            }
        }
        if (maxVersion > p.getLong(KEY_VERSION, 0)) {
            editor.putLong(KEY_VERSION, maxVersion);
        }
        // commit() is synchronous, unlike updateVersion's apply(), so the result reports whether
        // the batch was written.
        return editor.commit();
    }

    public boolean clearAll() {
        final SharedPreferences p = prefs();
        // Also removes the stored version, so getVersion returns 0 afterwards.
        return p != null && p.edit().clear().commit();
    }

    public CloudSetting getLocalSetting(String module, String key) {
        final SharedPreferences p = prefs();
        if (p == null || module == null || key == null) {
            return null;
        }
        return fromRecord(p.getString(buildCacheKey(module, key), null));
    }

    /**
     * Settings for each (module[i], key[i]) pair; a null key takes every setting of the module.
     */
    public List<CloudSetting> getSettings(String[] modules, String[] keys) {
        final List<CloudSetting> result = new ArrayList<CloudSetting>();
        final SharedPreferences p = prefs();
        if (p == null || modules == null || keys == null) {
            return result;
        }
        // Arrays are walked in parallel up to the shorter length. For modules {"a","b"} and keys
        // {"x"}, only "a#x" is read.
        for (int i = 0; i < modules.length && i < keys.length; i++) {
            if (modules[i] == null) {
                continue;
            }
            if (keys[i] != null) {
                final CloudSetting setting = getLocalSetting(modules[i], keys[i]);
                if (setting != null) {
                    result.add(setting);
                }
            } else {
                // A null key scans every entry of the file for the module prefix. Only String
                // values are decoded, and an unreadable record is left out.
                final String prefix = modules[i] + SEP;
                for (Map.Entry<String, ?> entry : p.getAll().entrySet()) {
                    if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                        final CloudSetting setting = fromRecord((String) entry.getValue());
                        if (setting != null) {
                            result.add(setting);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes the fields m, k, v and s, plus ver for converters. A null scope is stored as ALL. Any
     * JSON error gives null, and bulkMerge then skips that setting.
     */
    private static String toRecord(CloudSetting setting) {
        try {
            final JSONObject json = new JSONObject();
            json.put("m", setting.getModuleName());
            json.put("k", setting.getKey());
            json.put("v", setting.getValue());
            json.put("s", setting.getEffectScope() == null
                    ? CloudSetting.EffectScopeType.ALL.toValue() : setting.getEffectScope().toValue());
            if (setting instanceof CloudSettingConverter) {
                json.put("ver", ((CloudSettingConverter) setting).getVersion());
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static CloudSetting fromRecord(String record) {
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(record);
            final CloudSettingConverter setting = new CloudSettingConverter();
            setting.mModuleName = json.optString("m", null);
            setting.mKey = json.optString("k", null);
            // v is read only when present and not JSON null, so the value otherwise stays null.
            setting.mValue = json.has("v") && !json.isNull("v") ? json.getString("v") : null;
            // A missing "s" passes 0 to fromValue, and a missing "ver" gives version 0. Malformed
            // JSON makes the method return null.
            setting.mEffectScope = CloudSetting.EffectScopeType.fromValue(json.optInt("s", 0));
            setting.mVersion = json.optLong("ver", 0);
            return setting;
        } catch (Exception e) {
            return null;
        }
    }
}
