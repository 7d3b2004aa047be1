/*
 * Represents one micro app of a corp as parsed from JSON: display data, IM profile settings, OA
 * section placement, lists of allowed paths and localized names. fromJSON merges a JSON object
 * into a new or existing instance, using the private parse helpers to turn JSON arrays into Java
 * lists. getLocalizedName later picks a display name from those fields, based on the language
 * string returned by ToastUtil.getLanguage.
 */
package com.alibaba.dingtalk.oabase.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ToastUtil;

public class MicroAPPObject implements Serializable {

    @Expose
    public long agent;

    @Expose
    public String name;

    @Expose
    public String desc;

    @Expose
    public String icon;

    @Expose
    public String homepage;

    @Expose
    public String iconIM;

    @Expose
    public String rawHomepage;

    @Expose
    public String author;

    @Expose
    public long senderUid;

    @Expose
    public long appId;

    @Expose
    public int localtion;

    @Expose
    public boolean hintShow;

    @Expose
    public int hintVersion;

    @Expose
    public String hintText;

    @Expose
    public String groupName;

    @Expose
    public String groupKey;

    @Expose
    public int order;

    @Expose
    public int sectionId;

    @Expose
    public int sectionOrder;

    @Expose
    public String sectionName;

    @Expose
    public long config;

    // im profile info extend
    @Expose
    public boolean imShow;

    @Expose
    public String imName;

    @Expose
    public String imIcon;

    @Expose
    public String imAction;

    @Expose
    public String extension;

    @Expose
    public boolean imMuti;

    @Expose
    public List<Integer> imConvTypes;

    @Expose
    public List<Integer> imMsgTypes;

    @Expose
    public String key;

    @Expose
    public String corpId;

    @Expose
    public String hpmInfoStr;

    public static final int OPEN_APP_H5 = 0;
    public static final int OPEN_APP_CHECK = 1;
    public static final int OPEN_APP_MINI = 2;

    // safe features
    @Expose
    public boolean isSafeTunnel;
    @Expose
    public List<String> safePaths;

    /**
     * list of safe urls for third parties to open links
     */
    @Expose
    public List<String> safeThirdPaths;

    //safe open link
    @Expose
    public List<String> safeOpenLinkPaths;

    @Expose
    public boolean isIntercept;

    @Expose
    public boolean isOnlyHpm;

    // isOpenLoginPage
    @Expose
    public boolean isSafeLogin;

    @Expose
    public List<String> safeLoginPaths;

    //security
    @Expose
    public int securityTag;

    @Expose
    public int migrationStatus;

    @Expose
    public String miniAppId;

    @Expose
    public String miniAppIdV2;

    @Expose
    public String nameZhCn;
    @Expose
    public String nameZhTw;
    @Expose
    public String nameEnUs;
    @Expose
    public String nameJaJp;

    /**
     * Returns the name for the current language when one is set, otherwise nameEnUs, otherwise the
     * plain name, which may itself be null.
     */
    public String getLocalizedName() {
        String lang = ToastUtil.getLanguage();
        int LENGTH_LANGUAGE = 5;
        // Truncation keeps only language and country, so "zh_CN_#Hans" becomes "zh_CN" and can
        // match Locale.CHINA; a shorter string such as "zh" matches none of the three locales and
        // falls through to English.
        if (!TextUtils.isEmpty(lang) && lang.length() > LENGTH_LANGUAGE) {
            lang = lang.substring(0, LENGTH_LANGUAGE);
        }
        // An empty localized name does not stop the search: a Chinese user with no nameZhCn still
        // gets nameEnUs, then name.
        if (Locale.CHINA.toString().equals(lang)) {
            if (!TextUtils.isEmpty(nameZhCn)) {
                return nameZhCn;
            }
        } else if (Locale.TRADITIONAL_CHINESE.toString().equals(lang)) {
            if (!TextUtils.isEmpty(nameZhTw)) {
                return nameZhTw;
            }
        } else if (Locale.JAPAN.toString().equals(lang)) {
            if (!TextUtils.isEmpty(nameJaJp)) {
                return nameJaJp;
            }
        }
        if (!TextUtils.isEmpty(nameEnUs)) {
            return nameEnUs;
        }
        return name;
    }

    /**
     * Always returns a new list, empty when the array is null, so callers can iterate without a
     * null check.
     */
    private static List<String> parseSafePaths(JSONArray array) {
        List<String> urls = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // Each element is read with optString, so a number is converted to its text form
                // and a missing entry becomes an empty string rather than being skipped.
                String url = array.optString(i);
                urls.add(url);
            }
        }
        return urls;
    }

    private static List<Integer> parseConvTypes(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // optInt turns an element that cannot be read as a number into 0, so ["a", 3]
                // becomes [0, 3] while "3" becomes 3.
                int type = array.optInt(i);
                list.add(type);
            }
        }
        return list;
    }

    private static List<Integer> parseMsgTypes(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                int type = array.optInt(i);
                list.add(type);
            }
        }
        return list;
    }

    /**
     * Merges into the given instance, or into a new one when app is null, and returns it; a null
     * JSON object returns null even when an app was passed in.
     */
    public static MicroAPPObject fromJSON(MicroAPPObject app, JSONObject json, String corpId) {
        if (json == null) {
            return null;
        }

        if (app == null) {
            app = new MicroAPPObject();
        }
        // corpId comes from the caller, not the JSON, and is overwritten even when null.
        app.corpId = corpId;
        // Each scalar uses its current value as the fallback, so a key missing from the JSON
        // leaves the field as it was, and refreshing an existing app with a partial object keeps
        // its older data.
        app.order = json.optInt("cs_order", app.order);
        app.author = json.optString("author", app.author);
        app.name = json.optString("name", app.name);
        app.icon = json.optString("icon", app.icon);
        app.homepage = json.optString("homepage", app.homepage);
        app.rawHomepage = json.optString("rawHomepage", app.rawHomepage);
        app.desc = json.optString("desc", app.desc);
        app.agent = json.optLong("agent", app.agent);
        app.appId = json.optLong("appId", app.appId);
        app.localtion = json.optInt("location", app.localtion);
        app.senderUid = json.optLong("senderUid", app.senderUid);
        app.hintShow = json.optBoolean("hintShow", app.hintShow);
        app.hintVersion = json.optInt("hintVersion", app.hintVersion);
        app.hintText = json.optString("hintText", app.hintText);
        app.hpmInfoStr = json.optString("hpmInfo",app.hpmInfoStr);
        // im extend
        app.groupName = json.optString("groupName", app.groupName);
        app.groupKey = json.optString("groupKey", app.groupKey);
        app.config = json.optLong("config", app.config);
        app.imShow = json.optBoolean("imShow", app.imShow);
        app.imName = json.optString("imName", app.imName);
        app.imIcon = json.optString("imIcon", app.imIcon);
        app.imAction = json.optString("imAction", app.imAction);
        app.imMuti = json.optBoolean("imMuti", app.imMuti);
        // The list fields are always replaced by fresh lists, so a missing array empties them
        // instead of keeping the old values.
        app.imConvTypes = parseConvTypes(json.optJSONArray("imConvTypes"));
        app.imMsgTypes = parseMsgTypes(json.optJSONArray("imMsgTypes"));
        // No fallback is given here, so a missing securityTag key sets the field to 0 even when
        // the app already held another value.
        app.securityTag = json.optInt("securityTag");

        //OA submenu extend
        app.sectionId = json.optInt("sectionId", app.sectionId);
        app.sectionOrder = json.optInt("sectionOrder", app.sectionOrder);
        app.sectionName = json.optString("sectionName", app.sectionName);

        // safe app
        app.isSafeTunnel = json.optBoolean("isSafeTunnel", app.isSafeTunnel);
        // The same helper builds all four path lists, so each is a non-null list after this call.
        app.safePaths = parseSafePaths(json.optJSONArray("safePaths"));
        app.safeThirdPaths = parseSafePaths(json.optJSONArray("safeThirdPaths"));
        app.safeOpenLinkPaths = parseSafePaths(json.optJSONArray("safeOpenLinkPaths"));
        app.isIntercept = json.optBoolean("isIntercept", app.isIntercept);
        app.isOnlyHpm = json.optBoolean("isOnlyHpm", app.isOnlyHpm);
        app.isSafeLogin = json.optBoolean("isSafeLogin", app.isSafeLogin);
        app.safeLoginPaths = parseSafePaths(json.optJSONArray("safeLoginPaths"));

        app.iconIM = json.optString("iconIM", app.iconIM);

        app.nameZhCn = json.optString("nameZhCn", app.nameZhCn);
        app.nameZhTw = json.optString("nameZhTw", app.nameZhTw);
        app.nameEnUs = json.optString("nameEnUs", app.nameEnUs);
        app.nameJaJp = json.optString("nameJaJp", app.nameJaJp);

        app.miniAppId = json.optString("miniAppId", app.miniAppId);
        app.miniAppIdV2 = json.optString("miniAppIdV2", app.miniAppIdV2);

        app.migrationStatus = json.optInt("migrationStatus", app.migrationStatus);

        app.extension = json.optString("extension", app.extension);
        return app;
    }
}
