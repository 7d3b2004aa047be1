/*
 * Holds marketing-activity search configs parsed from a JSON array and kept in a user preference.
 * The lazily built singleton loads the stored copy when it is created. parseConfig loads a new
 * message, announces the change with a local broadcast and stores the message. Each ActivityConfig
 * says whether it applies to this device by OS and app version, and gives a localized query hint,
 * a click image URL and keyword matches. In the bodies shown, getActivityKeywordsConfig and
 * getActivityQueryHintConfig return null, so getSearchViewQueryHint yields the global_search
 * string.
 */
package com.alibaba.android.search.service;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MarketActivitySearchEntryManager {
    private transient static IpChange $ipChange;
    private static volatile MarketActivitySearchEntryManager sInstance;

    /**
     * Starts as an empty list so reset never meets null; loadConfig swaps in a whole new list
     * rather than editing this one.
     */
    private List<ActivityConfig> activityConfigs = new ArrayList<>();

    private MarketActivitySearchEntryManager() {
        // Startup load passes false, so restoring the stored config sends no broadcast; a
        // successful load writes the same string back.
        String pref = PreferenceUtils.getUserString("pref_activity_keywords_json_config");
        loadConfig(pref, false);
    }

    private void loadConfig(String configJson, boolean broadcastChange) {
        if (AndroidInstantRuntime.support($ipChange, "54552")) {
            $ipChange.ipc$dispatch("54552", new Object[]{this, configJson, Boolean.valueOf(broadcastChange)});
        } else if (!TextUtils.isEmpty(configJson)) {
            try {
                List<ActivityConfig> activityConfigs = JSON.parseArray(configJson, ActivityConfig.class);
                // A null parse result leaves both the in-memory list and the stored preference
                // unchanged.
                if (activityConfigs == null) {
                    SearchTraceUtils.trace("empty activity keyword config list");
                    return;
                }
                // Only parseConfig asks for the broadcast, telling listeners that the query hint
                // may have changed.
                if (broadcastChange) {
                    Intent intent = new Intent("action_search_query_hint_changed");
                    LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                }
                // The list is replaced and the raw JSON stored only after parsing succeeds, so bad
                // input never overwrites the stored copy.
                this.activityConfigs = activityConfigs;
                PreferenceUtils.setUserString("pref_activity_keywords_json_config", configJson);
            } catch (Exception e) {
                SearchTraceUtils.trace(StringUtils.getAppendString("Exception parse activity keyword config:", StringUtils.getStackTraceAsString(e)));
            } catch (IncompatibleClassChangeError e2) {
                SearchTraceUtils.trace(StringUtils.getAppendString("Exception parse activity keyword config:", StringUtils.getStackTraceAsString(e2)));
            }
        }
    }

    /**
     * One activity entry; each field is filled from the JSON key named in its JSONField
     * annotation.
     */
    public static class ActivityConfig {
        private transient static IpChange $ipChange;
        @JSONField(name = "os")
        public List<String> os;
        @JSONField(name = "placeholder")
        public Map<String, String> queryHints;
        @JSONField(name = "placeholder_click_img")
        public String queryHintClickImg;
        @JSONField(name = "jumpUrl")
        public String jumpUrl;
        @JSONField(name = "ver")
        public String ver;
        @JSONField(name = "globalized")
        public boolean globalized;
        @JSONField(name = "banner")
        public String bannerMediaId;
        @JSONField(name = "keywords")
        public List<String> keywords;
        @JSONField(name = "start")
        public long start;
        @JSONField(name = "end")
        public long end;
        @JSONField(name = "images")
        public List<String> celebrateImages;

        /**
         * Looks up the hint keyed by the current language string, cut to its first five
         * characters; for example a seven-character value "en_US_x" becomes the key "en_US". There
         * is no fallback to another language, so a missing key gives null.
         */
        private String getLocalizedQueryHint() {
            if (AndroidInstantRuntime.support($ipChange, "54467")) {
                return (String) $ipChange.ipc$dispatch("54467", new Object[]{this});
            } else if (this.queryHints != null) {
                String language = AndTools.getCurrentLanguage();
                if (!TextUtils.isEmpty(language) && language.length() > 5) {
                    language = language.substring(0, 5);
                }
                return this.queryHints.get(language);
            } else {
                return null;
            }
        }

        /**
         * Turns the media id into an HTTP URL; an empty id or a failed conversion gives null.
         */
        public String getQueryHintClickImgUrl() {
            if (AndroidInstantRuntime.support($ipChange, "54472")) {
                return (String) $ipChange.ipc$dispatch("54472", new Object[]{this});
            } else if (TextUtils.isEmpty(this.queryHintClickImg)) {
                return null;
            } else {
                try {
                    return MediaIdManager.transferToHttpUrl(this.queryHintClickImg);
                } catch (Exception e) {
                    SearchTraceUtils.trace("Exception parse mediaId " + this.queryHintClickImg);
                    return null;
                }
            }
        }

        /**
         * Uses the localized hint when it is non-empty, otherwise the app's global_search string.
         */
        public String getQueryHintString() {
            if (AndroidInstantRuntime.support($ipChange, "54476")) {
                return (String) $ipChange.ipc$dispatch("54476", new Object[]{this});
            }
            String localizedQueryHint = getLocalizedQueryHint();
            if (!TextUtils.isEmpty(localizedQueryHint)) {
                return localizedQueryHint;
            }
            return DingtalkBase.getInstance().getApplication().getString(R.string.global_search);
        }

        /**
         * True once any keyword is non-empty; null, empty or all-blank lists give false.
         */
        public boolean hasActivityKeywords() {
            if (AndroidInstantRuntime.support($ipChange, "54481")) {
                return ((Boolean) $ipChange.ipc$dispatch("54481", new Object[]{this})).booleanValue();
            }
            if (this.keywords != null) {
                for (String keyword : this.keywords) {
                    if (!TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean hasActivityQueryHints() {
            if (AndroidInstantRuntime.support($ipChange, "54485")) {
                return ((Boolean) $ipChange.ipc$dispatch("54485", new Object[]{this})).booleanValue();
            }
            String localizedQueryHint = getLocalizedQueryHint();
            return !TextUtils.isEmpty(localizedQueryHint);
        }

        /**
         * A null or empty os list matches. Otherwise any entry containing "android" in lower case
         * matches. For example ["", "iOS"] gives nullCount 1 and size 2, so false, while ["",
         * null] gives true.
         */
        public boolean isOsMatch() {
            if (AndroidInstantRuntime.support($ipChange, "54489")) {
                return ((Boolean) $ipChange.ipc$dispatch("54489", new Object[]{this})).booleanValue();
            } else if (Lists.isNullOrEmpty(this.os)) {
                return true;
            } else {
                int nullCount = 0;
                int size = this.os.size();
                for (int i = 0; i < size; i++) {
                    String value = this.os.get(i);
                    if (TextUtils.isEmpty(value)) {
                        nullCount++;
                    } else if (value.toLowerCase(Locale.getDefault()).contains("android")) {
                        return true;
                    }
                }
                // a list holding only empty entries matches every os
                return nullCount == size;
            }
        }

        public boolean isVerMatch() {
            if (AndroidInstantRuntime.support($ipChange, "54493")) {
                return ((Boolean) $ipChange.ipc$dispatch("54493", new Object[]{this})).booleanValue();
            }
            try {
                if (TextUtils.isEmpty(this.ver)) {
                    SearchTraceUtils.oopsTrace("ver is empty");
                    return true;
                }
                Application application = DingtalkBase.getInstance().getApplication();
                if (application == null) {
                    SearchTraceUtils.oopsTrace("context = null");
                    return true;
                }
                String verName = AndTools.getVerName(application);
                if (TextUtils.isEmpty(verName)) {
                    SearchTraceUtils.oopsTrace("versionName is empty");
                    return true;
                }
                String[] verParts = verName.split("[.]");
                String[] configParts = this.ver.split("[.]");
                int minLen = Math.min(verParts.length, configParts.length);
                for (int i = 0; i < minLen; i++) {
                    int appVerNum = ConvertVoUtil.toInteger(verParts[i]);
                    int configVerNum = ConvertVoUtil.toInteger(configParts[i]);
                    if (appVerNum > configVerNum) {
                        return true;
                    }
                    if (appVerNum < configVerNum) {
                        return false;
                    }
                }
                // Equal leading parts with fewer parts in the app version count as older.
                if (verParts.length < configParts.length) {
                    return false;
                }
                return true;
            } catch (Throwable e) {
                SearchTraceUtils.oopsTrace(StringUtils.getAppendString("isVerMatch, error: ", Log.getStackTraceString(e)));
                return false;
            }
        }

        /**
         * Exact, case-sensitive equality with the localized hint or with any configured keyword;
         * empty input never matches.
         */
        public boolean matchKeywords(String keywords) {
            if (AndroidInstantRuntime.support($ipChange, "54503")) {
                return ((Boolean) $ipChange.ipc$dispatch("54503", new Object[]{this, keywords})).booleanValue();
            } else if (TextUtils.isEmpty(keywords)) {
                return false;
            } else {
                if (keywords.equals(getLocalizedQueryHint())) {
                    return true;
                }
                if (this.keywords != null) {
                    for (String configKw : this.keywords) {
                        if (keywords.equals(configKw)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }

        /**
         * The quick action button needs a localized hint, a jumpUrl and a click image all present.
         */
        public boolean showQuickHintActionBtn() {
            if (AndroidInstantRuntime.support($ipChange, "54507")) {
                return ((Boolean) $ipChange.ipc$dispatch("54507", new Object[]{this})).booleanValue();
            } else if (!hasActivityQueryHints() || TextUtils.isEmpty(this.jumpUrl) || TextUtils.isEmpty(this.queryHintClickImg)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Double-checked locking on a volatile field, so the constructor, and its preference read,
     * runs once on first use.
     */
    public static MarketActivitySearchEntryManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "54536")) {
            return (MarketActivitySearchEntryManager) $ipChange.ipc$dispatch("54536", new Object[0]);
        } else if (sInstance == null) {
            synchronized (MarketActivitySearchEntryManager.class) {
                if (sInstance == null) {
                    sInstance = new MarketActivitySearchEntryManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The body below returns null for any keywords and does not read activityConfigs.
     */
    public ActivityConfig getActivityKeywordsConfig(String keywords) {
        if (AndroidInstantRuntime.support($ipChange, "54523")) {
            return (ActivityConfig) $ipChange.ipc$dispatch("54523", new Object[]{this, keywords});
        }
        return null;
    }

    public String getDefaultQueryHint() {
        if (AndroidInstantRuntime.support($ipChange, "54533")) {
            return (String) $ipChange.ipc$dispatch("54533", new Object[]{this});
        }
        // Same global_search string that getQueryHintString and getSearchViewQueryHint fall back
        // to.
        return DingtalkBase.getInstance().getApplication().getString(R.string.global_search);
    }

    public ActivityConfig getActivityQueryHintConfig() {
        if (AndroidInstantRuntime.support($ipChange, "54531")) {
            return (ActivityConfig) $ipChange.ipc$dispatch("54531", new Object[]{this});
        }
        return null;
    }

    public String getSearchViewQueryHint() {
        if (AndroidInstantRuntime.support($ipChange, "54545")) {
            return (String) $ipChange.ipc$dispatch("54545", new Object[]{this});
        }
        // With getActivityQueryHintConfig returning null here, this branch is skipped and the
        // default string is returned.
        ActivityConfig activityConfig = getActivityQueryHintConfig();
        if (activityConfig != null) {
            return activityConfig.getQueryHintString();
        }
        return DingtalkBase.getInstance().getApplication().getString(R.string.global_search);
    }

    public void parseConfig(String message) {
        if (AndroidInstantRuntime.support($ipChange, "54567")) {
            $ipChange.ipc$dispatch("54567", new Object[]{this, message});
            return;
        }
        // Incoming messages broadcast the change and, if they parse, replace the stored
        // preference.
        loadConfig(message, true);
    }

    public void reset() {
        if (AndroidInstantRuntime.support($ipChange, "54574")) {
            $ipChange.ipc$dispatch("54574", new Object[]{this});
        } else {
            // Clears only the in-memory list; the stored preference keeps the last JSON.
            this.activityConfigs.clear();
        }
    }
}
