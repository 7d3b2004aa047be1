/*
 * Parses the org_screen config payload and passes it to three consumers: the per-organization
 * theme manager, the cached organization splash-ad table, and a user preference that holds extra
 * configs. handle passes the JSON to parseData, which walks each object entry of org_screen_sub.
 * An entry whose orgId equals the user's main organization goes through parseOrgScreenData and
 * then saveSplashData. Every object entry goes through processThemesData, and each entry's
 * URL-encoded extraConfig is collected under its key. The root extraConfig is added under
 * "global", the collected object is saved, the config switches are re-parsed, and the splash check
 * mark is cleared and the check restarted.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;
import com.alibaba.android.rimet.biz.object.SplashDataObject;
import com.alibaba.android.rimet.biz.splash.SplashDataService;
import com.alibaba.android.rimet.biz.splash.SplashDataSource;
import com.alibaba.android.rimet.biz.splash.SplashDataSourceImpl;
import com.alibaba.android.rimet.biz.splash.SplashImageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dingtalk Organization Startup Advertising
 */
public class ScreenConfigHandler implements ConfigTopicHandler {

    public static final String TOPIC = "org_screen";

    @Override
    public void start() {

    }

    @Override
    public void handle(String value) {
        parseData(value);
    }

    @Override
    public boolean compile() {
        return true;
    }

    /**
     * Returns early only when the value is empty or is not valid JSON. In every other case the
     * stored org config is replaced, with {} when no extraConfig exists anywhere, and the splash
     * check restarts.
     */
    private void parseData(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Root JSON object
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        // Collects the decoded extraConfig objects keyed by entry key plus "global". It replaces
        // the whole stored value, so a config missing from this payload is dropped rather than
        // kept.
        JSONObject configJsonObject = new JSONObject();

        // Each organization's specific startup advertisement object
        JSONObject orgScreenSubJsonObject = jsonObject.optJSONObject("org_screen_sub");

        // Current user's main organization ID
        long currentOrgId = 0;
        // currentOrgId stays 0 when the user has no main organization. Because optLong returns 0
        // for a missing orgId, only entries with no orgId or orgId 0 then count as a match.
        OrgEmployeeExtensionObject currentOrgEmployeeObject = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        if (currentOrgEmployeeObject != null) {
            currentOrgId = currentOrgEmployeeObject.orgId;
        }

        if (orgScreenSubJsonObject != null) {
            // For each organization's specific startup advertisement field, which form a JSON object sub_conf
            Iterator<String> iterator = orgScreenSubJsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // An entry whose value is not a JSON object is skipped entirely, so it gets no
                // theme handling and no extraConfig.
                JSONObject orgScreenJsonObject = orgScreenSubJsonObject.optJSONObject(key);
                if (orgScreenJsonObject != null) {
                    long orgId = orgScreenJsonObject.optLong("orgId");
                    // Only the main organization's splash ads are cached. Themes and extra configs
                    // below are handled for every object entry regardless of orgId.
                    if (orgId == currentOrgId) {
                        // If the organization ID of the current configured startup advertisement is the same as the current
                        // organization ID, cache it
                        parseOrgScreenData(orgScreenJsonObject, key);
                    }
                    try {
                        // Themes are keyed by the entry key, not by the orgId field. A non-numeric
                        // key makes Long.valueOf throw NumberFormatException; it is caught here,
                        // so the entry's extraConfig is still collected.
                        processThemesData(Long.valueOf(key), orgScreenJsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Per-organization extra config
                    JSONObject conObject = getEncodedJsonObject(orgScreenJsonObject, "extraConfig");
                    if (conObject != null) {
                        try {
                            // Stored under the raw entry key. A key literally named "global" would
                            // be overwritten by the root config put after the loop.
                            configJsonObject.put(key, conObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Global extra config
        JSONObject globalObject = getEncodedJsonObject(jsonObject, "extraConfig");
        if (globalObject != null) {
            try {
                configJsonObject.put("global", globalObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //Save all configurations
        PreferenceUtils.setUserString(
                "pref_key_org_config_data",
                configJsonObject.toString());
        //parse configSwitch
        ContactInterface.getInterfaceImpl().parseConfigSwitchData();
        // Reset the check mark so the startup advertisement cache is checked again
        SplashImageManager.clearCheckMark();

        // Handle the cache
        SplashImageManager.startCheck();
    }

    /**
     * Every failure path calls onThemeConfigRemoved for the organization, so a bad config clears
     * the theme rather than keeping the old one. The failure paths are: an empty or missing
     * themeConfig, an unsupported encoding, JSON that fails to parse, or an empty md5 or url. Only
     * a complete config reaches onThemeConfigChanged.
     */
    private void processThemesData(long orgId, JSONObject orgScreenJsonObject) {
        if (orgScreenJsonObject == null) {
            return;
        }
        String decodedThemeStr = null;
        try {
            String themeConfiStr = orgScreenJsonObject.optString("themeConfig");
            if (TextUtils.isEmpty(themeConfiStr)) {
                CustomThemeLoadManager.getInstance().onThemeConfigRemoved(orgId);
                return;
            }
            // A malformed percent escape makes URLDecoder throw IllegalArgumentException. It is
            // not caught here but by the catch around the call in parseData, so neither removal
            // nor change is reported for that organization.
            decodedThemeStr = URLDecoder.decode(themeConfiStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(decodedThemeStr)) {
            CustomThemeLoadManager.getInstance().onThemeConfigRemoved(orgId);
            return;
        }
        JSONObject themeJsonObject = null;
        try {
            themeJsonObject = new JSONObject(decodedThemeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (themeJsonObject == null) {
            CustomThemeLoadManager.getInstance().onThemeConfigRemoved(orgId);
            return;
        }
        String md5 = themeJsonObject.optString("md5");
        String mediaId = themeJsonObject.optString("url");
        // A missing priority defaults to 0.
        long priority = themeJsonObject.optLong("priority", 0);
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(mediaId)) {
            CustomThemeLoadManager.getInstance().onThemeConfigRemoved(orgId);
            return;
        }

        // The url field is passed as the mediaId argument.
        CustomThemeLoadManager.getInstance().onThemeConfigChanged(orgId, mediaId, md5, priority);
    }

    /**
     * Builds the ad list first and compares versions afterwards. The list is saved only when
     * version is strictly greater than the stored pref_key_org_splash_version. For example, stored
     * 5 with payload 5 does nothing, while payload 6 stores 6 and replaces the cached organization
     * ads. A missing or undecodable splashConfig returns without touching the version.
     */
    private void parseOrgScreenData(JSONObject orgScreenJsonObject, String key) {
        JSONObject orgScreenSubJsonObject = getEncodedJsonObject(orgScreenJsonObject, "splashConfig");
        if (orgScreenSubJsonObject == null) {
            return;
        }
        // Get the version number
        long version = orgScreenSubJsonObject.optLong("version");
        long orgId = orgScreenJsonObject.optLong("orgId");
        // Ad List
        JSONArray splashDataJsonArray = orgScreenSubJsonObject.optJSONArray("list");
        // A splashConfig with no list array leaves both the stored version and the cached ads
        // untouched.
        if (splashDataJsonArray == null) {
            return;
        }

        List<SplashDataObject> orgSplashDataObjectList = new ArrayList<SplashDataObject>();
        int length = splashDataJsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject splashDataObject = splashDataJsonArray.optJSONObject(i);
            if (splashDataObject != null) {
                SplashDataObject originSdo = new SplashDataObject();
                originSdo.splashId = splashDataObject.optString("splashId");
                originSdo.type = splashDataObject.optInt("type");
                originSdo.mediaId = splashDataObject.optString("mediaId");
                originSdo.jumpUrl = splashDataObject.optString("jumpUrl");
                originSdo.startTime = splashDataObject.optLong("startTime");
                originSdo.endTime = splashDataObject.optLong("endTime");
                originSdo.startLoadTime = splashDataObject.optLong("startLoadTime");
                originSdo.duration = splashDataObject.optLong("duration");
                originSdo.priority = splashDataObject.optInt("priority");
                originSdo.attachmentMediaId = splashDataObject.optString("attachmentMediaId");
                originSdo.textColor = splashDataObject.optString("textColor");

                // Fall back to the key as organization ID when orgId is missing
                originSdo.orgId = orgId;
                // Example: key "123" with no orgId field gives orgId 0, so each ad gets orgId 123
                // from ConvertVoUtil.toLong(key).
                if (orgId <= 0 && !TextUtils.isEmpty(key)) {
                    originSdo.orgId = ConvertVoUtil.toLong(key);
                }
                // Ads without a splashId or mediaId are dropped. A list that ends up empty still
                // raises the version and clears the cached organization ads.
                if (!TextUtils.isEmpty(originSdo.splashId) && !TextUtils.isEmpty(originSdo.mediaId)) {
                    orgSplashDataObjectList.add(originSdo);
                }
            }
        }

        if (version <= PreferenceUtils.getUserLong("pref_key_org_splash_version")) {
            // Resources of this version have been cached, and there is no need to deal with it
            return;
        }

        PreferenceUtils.setUserLong("pref_key_org_splash_version", version);

        // Cache new ad resources
        saveSplashData(orgSplashDataObjectList);
    }

    /**
     * Copies the status of matching old ads onto the new ones, then replaces the organization ads
     * and refreshes the preference copy of valid ads. An old ad matches when it has the same
     * splashId and both orgId and mediaId are unchanged. For example, the same splashId with a new
     * mediaId starts with a fresh status. Both branches end with the same delete, bulkMerge and
     * save sequence; the else branch only skips the status carry-over.
     */
    private void saveSplashData(List<SplashDataObject> newSplashDataObjectList) {
        SplashDataSource splashDataSource = new SplashDataSourceImpl();

        // Keep the status of ads whose organization and media are unchanged
        List<SplashDataObject> oldSplashDataObjectList = splashDataSource.queryBySize(1000);
        if (oldSplashDataObjectList != null && oldSplashDataObjectList.size() > 0) {
            Map<String, SplashDataObject> map = new HashMap<String, SplashDataObject>();
            for (SplashDataObject sdo : oldSplashDataObjectList) {
                // Old rows without a splashId cannot be matched and are skipped. When splashIds
                // repeat, the last row read wins.
                if (sdo == null || TextUtils.isEmpty(sdo.splashId)) {
                    continue;
                }
                map.put(sdo.splashId, sdo);
            }

            for (SplashDataObject newSdo : newSplashDataObjectList) {
                if (newSdo != null) {
                    SplashDataObject oldSdo = map.get(newSdo.splashId);
                    if (oldSdo != null && newSdo.orgId == oldSdo.orgId && TextUtils.equals(newSdo.mediaId ,oldSdo.mediaId)) {
                        newSdo.status = oldSdo.status;
                    }
                }
            }
            // Cache new data
            splashDataSource.deleteOrgSplashData();
            // The delete runs before bulkMerge so that organization ads absent from the new list
            // are removed rather than kept.
            splashDataSource.bulkMerge(newSplashDataObjectList);

            SplashDataService.saveValidSplashDataToSP();
        } else {
            // Delete previous organization data
            splashDataSource.deleteOrgSplashData();
            // Cache new data
            splashDataSource.bulkMerge(newSplashDataObjectList);

            SplashDataService.saveValidSplashDataToSP();
        }
    }

    /**
     * Reads a string field holding URL-encoded JSON, decodes it as UTF-8 and parses it. For
     * example, %7B%22a%22%3A1%7D decodes to {"a":1}. Returns null for a null object, an empty key,
     * a missing or empty field, or text that fails to parse. A malformed percent escape is not
     * caught here.
     */
    private JSONObject getEncodedJsonObject(JSONObject inJsonObject, String key) {
        if (inJsonObject == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String conValueStr = null;
        try {
            String conValue = inJsonObject.optString(key);
            if (TextUtils.isEmpty(conValue)) {
                return null;
            }
            conValueStr = URLDecoder.decode(conValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(conValueStr)) {
            return null;
        }

        JSONObject jo = null;
        try {
            jo = new JSONObject(conValueStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
