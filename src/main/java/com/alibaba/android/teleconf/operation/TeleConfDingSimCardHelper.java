/*
 * Decides whether a Ding card entry should be offered and keeps that decision cached in
 * preferences. Personal and global settings arrive as JSON strings through
 * updateDingSimCardSetting, which stores them and calls needUpdate. needUpdate picks the effective
 * setting with getValidDingSimCardBaseSetting, compares it with the cached conf_ding_sim_card_info
 * string, and rewrites the cache only when they differ. getDingSimCardSetting and
 * isShowDingSimCardEntrance parse that cache. A separate path fetches and watches the warning
 * interval in cloud settings and stores it under dingcard_warn_interval for
 * getDingSimCardNoticeInterval.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.teleconf.data.DingSimCardGlobalSetting;
import com.alibaba.android.teleconf.data.DingSimCardPersonalSetting;
import com.alibaba.dingtalk.telebase.models.DingSimCardBaseSetting;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsConstants;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CloudSettingListener;
import unnamed.ConfUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

public class TeleConfDingSimCardHelper {
    /**
     * Fallback for getDingSimCardNoticeInterval when no interval is stored or the stored text is
     * not a number.
     */
    private static final long DEFAULT_DING_CARD_NOTICE_INTERVAL = 604800L;
    private static final String TAG = TeleConfDingSimCardHelper.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TeleConfDingSimCardHelper sInstance;
    /**
     * Created on the first updateDingSimCardNoticeInterval call with a service available, and
     * reused on later calls rather than replaced.
     */
    private CloudSettingListener mSettingListener;

    public static TeleConfDingSimCardHelper getInstance() {
        if (sInstance == null) {
            synchronized (TeleConfDingSimCardHelper.class) {
                if (sInstance == null) {
                    sInstance = new TeleConfDingSimCardHelper();
                }
            }
        }
        return sInstance;
    }

    public void updateDingSimCardSetting(String str, String str2) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Only the two setting keys are accepted. An empty key or value, or any other key, is
        // logged and dropped without touching preferences.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            AppLogger2.log("tele_conf", TAG, "key is null or value is null");
        } else if (!"dingcard_personal".equals(str) && !"dingcard_global".equals(str)) {
            AppLogger2.log("tele_conf", TAG, "key is not valid");
        } else {
            PreferenceHelper.putString(str, str2);
            // needUpdate both detects a change and writes the new cache, so the ads calls and the
            // broadcast below run only when the effective setting changed.
            if (needUpdate()) {
                DingSimCardBaseSetting dingSimCardSetting = getDingSimCardSetting();
                // With a cached setting, the widget is hidden when its content is empty and the
                // entry id is passed with false. When needUpdate cleared the cache to an empty
                // string, getDingSimCardSetting returns null and the id is passed with true.
                if (dingSimCardSetting != null) {
                    AdsInterface.getInterfaceImpl().setWidgetHiden(AdsConstants.DING_CARD_ENTRY, TextUtils.isEmpty(dingSimCardSetting.getContent()));
                    AdsInterface.getInterfaceImpl().addNoEntryId(AdsConstants.DING_CARD_ENTRY, false);
                } else {
                    AdsInterface.getInterfaceImpl().addNoEntryId(AdsConstants.DING_CARD_ENTRY, true);
                }
                // The broadcast is sent after the cache write in needUpdate and after the ads
                // calls.
                LocalBroadcastHelper.getInstance(AppContextHolder.get().getContext()).sendBroadcast(new Intent("dingCardSettingUpdated"));
            }
        }
    }

    public boolean isShowDingSimCardEntrance() {
        // Only checks that no call is in progress and that a cached setting exists; the cached
        // setting's valid flag and content are not looked at here.
        return !ConfUtils.isCalling(AppContextHolder.get().getContext()) && getDingSimCardSetting() != null;
    }

    private boolean needUpdate() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        DingSimCardBaseSetting validDingSimCardBaseSetting = getValidDingSimCardBaseSetting();
        // Cache text that fails to parse gives a null old setting, so any non-null new setting
        // then counts as a change.
        String string = PreferenceHelper.getString("conf_ding_sim_card_info", "");
        DingSimCardBaseSetting dingSimCardBaseSetting = null;
        if (!TextUtils.isEmpty(string)) {
            dingSimCardBaseSetting = buildDingSimCardSetting(string);
        }
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("old:", string, ", new: ", validDingSimCardBaseSetting != null ? validDingSimCardBaseSetting.toJsonString() : "null"));
        // Worked cases: no new and no old setting gives false; new and old with equal toString
        // text gives false; a new setting over an empty cache, or no setting over an old one,
        // gives true.
        if ((validDingSimCardBaseSetting == null && dingSimCardBaseSetting == null) || (validDingSimCardBaseSetting != null && dingSimCardBaseSetting != null && dingSimCardBaseSetting.toString().equals(validDingSimCardBaseSetting.toString()))) {
            return false;
        }
        // When no setting applies any more, the cache is set to an empty string, which
        // getDingSimCardSetting then reports as null.
        String jsonString = validDingSimCardBaseSetting != null ? validDingSimCardBaseSetting.toJsonString() : "";
        AppLogger2.log("tele_conf", TAG, "Set card info: " + jsonString);
        PreferenceHelper.putString("conf_ding_sim_card_info", jsonString);
        return true;
    }

    public DingSimCardBaseSetting getDingSimCardSetting() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Parses the cache on every call, so each caller gets a new object; an empty or unparsable
        // cache yields null.
        String string = PreferenceHelper.getString("conf_ding_sim_card_info", "");
        if (!TextUtils.isEmpty(string)) {
            return buildDingSimCardSetting(string);
        }
        AppLogger2.log("tele_conf", TAG, "Ding-card info is null");
        return null;
    }

    public void updateDingSimCardNoticeInterval() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        if (cloudSettingService != null) {
            cloudSettingService.a("dt_dingcard", "dingcard_warn_interval", new Callback() {
                @Override
                public final void onException(String str, String str2) {
                }

                @Override
                public final void onProgress(Object obj, int i) {
                }

                @Override
                public final void onSuccess(Object obj) {
                    // The fetched value is stored only when non-empty, and failures and progress
                    // are ignored, so the last stored interval stays in effect.
                    String str = (String) obj;
                    if (!TextUtils.isEmpty(str)) {
                        PreferenceHelper.putString("dingcard_warn_interval", str);
                    }
                }
            });
            if (this.mSettingListener == null) {
                this.mSettingListener = new CloudSettingListener() {
                    @Override
                    public final void onSettingsChanged(List<CloudSetting> list) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        if (list != null && !list.isEmpty()) {
                            for (CloudSetting cloudSetting : list) {
                                // Stops at the first entry in the batch that has a non-empty value
                                // for the dt_dingcard module and the dingcard_warn_interval key.
                                // The preference key equals the cloud key, which is what
                                // getDingSimCardNoticeInterval reads.
                                if (cloudSetting != null && !TextUtils.isEmpty(cloudSetting.getValue()) && "dt_dingcard".equals(cloudSetting.getModuleName()) && "dingcard_warn_interval".equals(cloudSetting.getKey())) {
                                    PreferenceHelper.putString(cloudSetting.getKey(), cloudSetting.getValue());
                                    return;
                                }
                            }
                        }
                    }
                };
            } else {
                cloudSettingService.b(this.mSettingListener);
            }
            cloudSettingService.a(this.mSettingListener);
        }
    }

    public long getDingSimCardNoticeInterval() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        long destInterval = DEFAULT_DING_CARD_NOTICE_INTERVAL;
        // Example: a stored "3600" returns 3600, while a stored "abc" throws
        // NumberFormatException, which is printed before the default is returned.
        String string = PreferenceHelper.getString("dingcard_warn_interval", null);
        if (!TextUtils.isEmpty(string)) {
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return destInterval;
    }

    private DingSimCardBaseSetting buildDingSimCardSetting(String str) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        try {
            // optBoolean and optString fill missing keys with false and an empty string, so JSON
            // without "valid" builds a setting that is not valid. Only text that is not a JSON
            // object leads to null.
            JSONObject jSONObject = new JSONObject(str);
            DingSimCardBaseSetting dingSimCardBaseSetting = new DingSimCardBaseSetting();
            dingSimCardBaseSetting.setValid(jSONObject.optBoolean("valid"));
            dingSimCardBaseSetting.setContent(jSONObject.optString("content"));
            dingSimCardBaseSetting.setUri(jSONObject.optString("uri"));
            return dingSimCardBaseSetting;
        } catch (JSONException e) {
            AppLogger2.log("tele_conf", TAG, "buildDingSimCardSetting exp");
            e.printStackTrace();
            return null;
        }
    }

    private DingSimCardBaseSetting getValidDingSimCardBaseSetting() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        DingSimCardGlobalSetting buildDingSimCardGlobalSetting;
        // A personal setting wins whenever it is valid and has a non-empty uri; otherwise the
        // global one is tried under the same two checks.
        String storedValue = PreferenceHelper.getStoredValue("dingcard_personal");
        if (!TextUtils.isEmpty(storedValue)) {
            DingSimCardPersonalSetting buildDingSimCardPersonalSetting = buildDingSimCardPersonalSetting(storedValue);
            if (buildDingSimCardPersonalSetting != null && buildDingSimCardPersonalSetting.isValid() && !TextUtils.isEmpty(buildDingSimCardPersonalSetting.getUri())) {
                return buildDingSimCardPersonalSetting;
            }
        }
        String storedValue2 = PreferenceHelper.getStoredValue("dingcard_global");
        if (!TextUtils.isEmpty(storedValue2) && (buildDingSimCardGlobalSetting = buildDingSimCardGlobalSetting(storedValue2)) != null && buildDingSimCardGlobalSetting.isValid() && !TextUtils.isEmpty(buildDingSimCardGlobalSetting.getUri())) {
            // An all-open global setting applies to everyone. Otherwise the user must have an
            // employee record whose org is listed, or whose org is the main org and whose rights
            // level is listed. Example: with orgIds [100] and orgLevels [3], a record for org 200
            // that is the main org with rightsLevel 3 matches through the level; the same record
            // for a non-main org does not match.
            if (buildDingSimCardGlobalSetting.isAllOpen()) {
                return buildDingSimCardGlobalSetting;
            }
            UserProfileExtensionObject userProfile = UserInfoManager.getInstance().getUserProfile();
            if (userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()) {
                for (OrgEmployeeExtensionObject next : userProfile.orgEmployees) {
                    boolean isOrgIdValid = isOrgIdValid(next, buildDingSimCardGlobalSetting);
                    boolean isMainOrgLevelValid = isMainOrg(next) && isOrgLevelValid(next, buildDingSimCardGlobalSetting);
                    if (isOrgIdValid || isMainOrgLevelValid) {
                        return buildDingSimCardGlobalSetting;
                    }
                }
            }
        }
        // Null when neither setting applies, including when the user profile or its employee list
        // is missing.
        return null;
    }

    private DingSimCardGlobalSetting buildDingSimCardGlobalSetting(String str) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        try {
            JSONObject jSONObject = new JSONObject(str);
            DingSimCardGlobalSetting dingSimCardGlobalSetting = new DingSimCardGlobalSetting();
            dingSimCardGlobalSetting.setValid(jSONObject.optBoolean("valid"));
            dingSimCardGlobalSetting.setContent(jSONObject.optString("content"));
            dingSimCardGlobalSetting.setUri(jSONObject.optString("uri"));
            dingSimCardGlobalSetting.setAllOpen(jSONObject.optBoolean("all"));
            // A missing or empty orgIds array leaves an empty list rather than null, and
            // isOrgIdValid then returns false.
            List<Long> arrayList = new ArrayList<>();
            JSONArray optJSONArray = jSONObject.optJSONArray("orgIds");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    arrayList.add(Long.valueOf(optJSONArray.optLong(i)));
                }
            }
            dingSimCardGlobalSetting.setOrgIds(arrayList);
            List<Integer> arrayList2 = new ArrayList<>();
            // orgLevels is handled the same way, and isOrgLevelValid returns false on an empty
            // list.
            JSONArray optJSONArray2 = jSONObject.optJSONArray("orgLevels");
            if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                    arrayList2.add((Integer) optJSONArray2.get(i2));
                }
            }
            dingSimCardGlobalSetting.setOrgLevels(arrayList2);
            return dingSimCardGlobalSetting;
        } catch (JSONException e) {
            return null;
        }
    }

    private DingSimCardPersonalSetting buildDingSimCardPersonalSetting(String str) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        try {
            JSONObject jSONObject = new JSONObject(str);
            DingSimCardPersonalSetting dingSimCardPersonalSetting = new DingSimCardPersonalSetting();
            dingSimCardPersonalSetting.setValid(jSONObject.optBoolean("valid"));
            dingSimCardPersonalSetting.setContent(jSONObject.optString("content"));
            dingSimCardPersonalSetting.setUri(jSONObject.optString("uri"));
            return dingSimCardPersonalSetting;
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean isMainOrg(OrgEmployeeExtensionObject orgEmployeeExtensionObject) {
        // A null employee record counts as not the main org.
        return orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.isMainOrg;
    }

    private boolean isOrgIdValid(OrgEmployeeExtensionObject orgEmployeeExtensionObject, DingSimCardGlobalSetting dingSimCardGlobalSetting) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (orgEmployeeExtensionObject == null || dingSimCardGlobalSetting == null || dingSimCardGlobalSetting.getOrgIds() == null || dingSimCardGlobalSetting.getOrgIds().isEmpty()) {
            return false;
        }
        // Matches by boxed Long equality, so the employee's orgId must equal a listed id exactly.
        return dingSimCardGlobalSetting.getOrgIds().contains(Long.valueOf(orgEmployeeExtensionObject.orgId));
    }

    private boolean isOrgLevelValid(OrgEmployeeExtensionObject orgEmployeeExtensionObject, DingSimCardGlobalSetting dingSimCardGlobalSetting) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (orgEmployeeExtensionObject == null || dingSimCardGlobalSetting == null || dingSimCardGlobalSetting.getOrgLevels() == null || dingSimCardGlobalSetting.getOrgLevels().isEmpty() || orgEmployeeExtensionObject.orgDetail == null) {
            return false;
        }
        // Also false when the employee record has no orgDetail, since the rights level is read
        // from it.
        return dingSimCardGlobalSetting.getOrgLevels().contains(Integer.valueOf(orgEmployeeExtensionObject.orgDetail.rightsLevel));
    }
}
