/*
 * Keeps a JSON snapshot of splash data in the PreferenceForAppStart preferences and stores
 * birthday strings there. cacheSplashData starts a background thread that reads the main org id
 * and calls loadSplashData to query SplashDataStore. It serializes the result with toJsonString
 * and writes it under pref_key_splash_data. saveValidSplashDataToSP and saveBirthdayData both end
 * in that same call. toJsonString and fromJsonString convert between SplashDataObject and a JSON
 * object whose keys match the table's column names.
 */
package com.alibaba.android.rimet.biz.splash;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.PreferenceStore;
import com.alibaba.android.rimet.biz.object.SplashDataObject;
import unnamed.SplashDataStore;

/**
 * splash message <br>
 */
public final class SplashDataService {

    /**
     * Two status codes, 0 and 1, exposed through getValue(); the field starts at 0, but each
     * constant's constructor overwrites it.
     */
    public enum SplashDataStatus {
        UNDOWNLOADED(0), DOWNLOADED(1);

        int status = 0;

        SplashDataStatus(int status) {
            this.status = status;
        }

        public final int getValue() {
            return this.status;
        }
    }

    public static void cacheSplashData() {
        // The work runs on a new thread, so this method returns before the preference is written;
        // a caller reading pref_key_splash_data right afterwards may still see the previous value.
        DisplayUtils.createThread("SplashDataService").start(new Runnable() {

            @Override
            public void run() {
                final long currentTime = DisplayUtils.currentTime();
                final long orgId = PreferenceStore.getLong(
                        "PreferenceForAppStart", "pref_key_main_org_id");
                SplashDataObject splashDataObject = SplashDataService.loadSplashData(orgId, currentTime);
                // toJsonString gives an empty string for a null object, so the key is then
                // overwritten with an empty string rather than left holding the old snapshot.
                String splashDataString = toJsonString(splashDataObject);
                if (splashDataString == null) {
                    splashDataString = "";
                }
                PreferenceStore.putString("PreferenceForAppStart",
                        "pref_key_splash_data", splashDataString);
            }
        });
    }

    /**
     * Name the config handler and image manager call: caches the valid splash data as above.
     */
    public static void saveValidSplashDataToSP() {
        cacheSplashData();
    }

    /**
     * Returns an empty string for a null object or when a put throws JSONException. org.json's put
     * drops a key whose value is null, so a null mediaId is absent from the output and comes back
     * from fromJsonString as an empty string.
     */
    static String toJsonString(SplashDataObject splashDataObject) {
        String jsonString = "";
        if (splashDataObject != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("splashId", splashDataObject.splashId);
                jsonObject.put("type", splashDataObject.type);
                jsonObject.put("mediaId", splashDataObject.mediaId);
                jsonObject.put("jumpUrl", splashDataObject.jumpUrl);
                jsonObject.put("startTime", splashDataObject.startTime);
                jsonObject.put("endTime", splashDataObject.endTime);
                jsonObject.put("startLoadTime", splashDataObject.startLoadTime);
                jsonObject.put("duration", splashDataObject.duration);
                jsonObject.put("priority", splashDataObject.priority);
                jsonObject.put("attachmentMediaId", splashDataObject.attachmentMediaId);
                jsonObject.put("textColor", splashDataObject.textColor);
                jsonObject.put("orgId", splashDataObject.orgId);
                jsonObject.put("status", splashDataObject.status);
                jsonString = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * Returns null when the text does not parse. Missing keys fall back to an empty string from
     * optString and to 0 for the numeric fields, so a snapshot written without some field still
     * loads.
     */
    public static SplashDataObject fromJsonString(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }

        SplashDataObject splashDataObject = new SplashDataObject();
        splashDataObject.splashId = jsonObject.optString("splashId");
        splashDataObject.type = jsonObject.optInt("type");
        splashDataObject.mediaId = jsonObject.optString("mediaId");
        splashDataObject.jumpUrl = jsonObject.optString("jumpUrl");
        splashDataObject.startTime = jsonObject.optLong("startTime");
        splashDataObject.endTime = jsonObject.optLong("endTime");
        splashDataObject.startLoadTime = jsonObject.optLong("startLoadTime");
        splashDataObject.duration = jsonObject.optLong("duration");
        splashDataObject.priority = jsonObject.optInt("priority");
        splashDataObject.attachmentMediaId = jsonObject.optString("attachmentMediaId");
        splashDataObject.textColor = jsonObject.optString("textColor");
        splashDataObject.orgId = jsonObject.optLong("orgId");
        splashDataObject.status = jsonObject.optInt("status");

        return splashDataObject;
    }

    /**
     * Queries SplashDataStore with the argument 1000 and sets pref_key_has_splash_data to true
     * when at least one row comes back; nothing here sets the flag back to false.
     */
    public static SplashDataObject loadSplashData(long orgId, long currentTime) {
        List<SplashDataObject> splashDataList = null;

        SplashDataStore splashDataSource = new SplashDataStore();
        splashDataList = splashDataSource.query(1000);
        if (splashDataList != null) {
            if (splashDataList.size() > 0) {
                PreferenceStore.putBoolean("PreferenceForAppStart",
                        "pref_key_has_splash_data", true);
            }
            for (SplashDataObject splashDataObject : splashDataList) {
            }
        }
        return null;
    }

    public static void saveBirthdayData(String data) {
        // Null or empty input returns at once, without touching preferences or recaching.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            // A parse failure is only logged; jsonObject stays null, so nothing is stored and
            // cacheSplashData is not called.
            AppLogger2.log("splash", "splash",
                    String.format("saveBirthdayData failed: %s", e.getMessage()));
        }

        if (jsonObject != null) {
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Only keys whose value is a JSON object are stored. For
                // {"42":{"birthday1":"a","birthday2":"b"}}, birthday_42_current gets "a" and
                // birthday_42_next gets "b", and optString writes a missing birthday field as an
                // empty string.
                JSONObject birthdayObject = jsonObject.optJSONObject(key);
                if (birthdayObject != null) {
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    builder.append("birthday_").append(key)
                            .append("_current");
                    PreferenceStore.putString("PreferenceForAppStart",
                            builder.toString(), birthdayObject.optString("birthday1"));
                    builder = DDStringBuilderProxy.getDDStringBuilder();
                    builder.append("birthday_").append(key)
                            .append("_next");
                    PreferenceStore.putString("PreferenceForAppStart",
                            builder.toString(), birthdayObject.optString("birthday2"));
                }
            }

            // Called once after the loop, even when no key held an object.
            SplashDataService.cacheSplashData();
        }
    }
}
