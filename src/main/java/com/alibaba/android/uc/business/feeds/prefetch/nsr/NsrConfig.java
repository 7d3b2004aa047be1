/*
 * Keeps the NSR settings, parsed from the remote config value "web_nsr_config", and answers
 * whether a page URL and an item type may use NSR. init parses the value, falling back to DEFAULT,
 * and in debug builds enables a sample path mapping when the default is in use. Only when NSR is
 * enabled does init go on: it registers a listener for config updates, clears NSRCache on every
 * top activity change, and calls build(), which inverts path_with_item_type into itemTypePaths.
 * nsrConfig never returns null, and supportNsr combines the enable flag, the page pattern and the
 * item type lookup.
 */
package com.alibaba.android.uc.business.feeds.prefetch.nsr;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.TopActivityChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class NsrConfig {
    @Keep
    public static class Config {
        /**
         * currentConfig may be assigned this very instance, so the debug edits in init change
         * DEFAULT itself.
         */
        public static Config DEFAULT = new Config();

        public boolean enable = false;
        /**
         * disk_max_age is handed to each PreRequest. mem_max_age is in seconds and sets when an
         * NSRCache entry expires.
         */
        public int disk_max_age = 300000;
        public int mem_max_age = 10;
        public String page_support_pattern = "^https:\\/\\/article\\.newsportal\\.example\\/articles\\/index\\.html";
        /**
         * Maps a data script URL template, containing "<agua_str_item_id>", to the item types that
         * use it.
         */
        public Map<String, java.util.List<String>> path_with_item_type = new HashMap<>();
        public boolean encode_data_js_content = true;
        public boolean encode_data_js_url = false;
        public java.util.List<String> ignore_page_query_keys = new ArrayList<>();
        public boolean enable_grep_re_edit = false;
        public Map<String, String> itemTypePaths = new HashMap<>();

        /**
         * Inverts the map: for example, {T: ["75","0"]} gives 75 to T and 0 to T. If two templates
         * list the same type, the one iterated later in the HashMap wins. Until this runs,
         * supportItemType and dataJsPathFormat find nothing.
         */
        public void build() {
            for (String path : path_with_item_type.keySet()) {
                java.util.List<String> itemTypes = path_with_item_type.get(path);
                if (!CollectionUtil.isEmpty(itemTypes)) {
                    for (String item : itemTypes) {
                        itemTypePaths.put(item, path);
                    }
                }
            }
        }

        public String dataJsPathFormat(String item_type) {
            return itemTypePaths.get(item_type);
        }

        public boolean pageSupportNSRFromConfig(String indexUrl) {
            // Pages carrying either re-edit timestamp marker are refused only when
            // enable_grep_re_edit is set.
            if (enable_grep_re_edit && (indexUrl.contains(RE_EDIT_TAG) || indexUrl.contains(RE_EDIT_TAG_2))) {
                return false;
            }

            if (!TextUtils.isEmpty(page_support_pattern)) {
                // find() matches anywhere in the URL; the default pattern begins with ^, so it
                // matches only at the start. The pattern is compiled on every call.
                return Pattern.compile(page_support_pattern).matcher(indexUrl).find();
            }
            return false;
        }

        public boolean supportItemType(String item_type) {
            if (TextUtils.isEmpty(item_type)) {
                return false;
            }
            return itemTypePaths.containsKey(item_type);
        }
    }

    public static String RE_EDIT_TAG = "to_audit_timestamp";
    public static String RE_EDIT_TAG_2 = "reedit_timestamp";
    private static Config currentConfig = new Config();

    public static int diskMaxAge() {
        return nsrConfig().disk_max_age;
    }

    public static boolean enable() {
        return nsrConfig().enable;
    }

    public static void init() {
        currentConfig = GsonUtil.parse(
                AguaEntry.getInstance().getValue("web_nsr_config"), Config.class
        );

        // A missing or unparsable value leaves null, which is replaced by DEFAULT.
        if (currentConfig == null) {
            currentConfig = Config.DEFAULT;
        }

        // The identity check is true only when the fallback was taken, so a parsed remote config
        // is never changed here.
        if (Foundation.isDebug() && currentConfig == Config.DEFAULT) {
            currentConfig.enable = true;
            currentConfig.path_with_item_type.put("https://article.newsportal.example/data/app/<agua_str_item_id>.js", Arrays.asList("75", "0", "1"));
        }

        // A disabled config returns before build(), so itemTypePaths stays empty and no listener
        // or cache cleanup is registered.
        if (!currentConfig.enable) {
            return;
        }

        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                // A null update resets to DEFAULT. A parsed update replaces the current config
                // only when its enable flag is false; an enabled update, or one that fails to
                // parse, keeps the current config.
                if (aguaInfo == null) {
                    currentConfig = Config.DEFAULT;
                } else {
                    Config _config = GsonUtil.parse(aguaInfo.getData(), Config.class);
                    if (_config != null && !_config.enable) {
                        currentConfig = _config;
                    }
                }

            }
        }, "web_nsr_config");

        AppLifeCycleMonitor.registerTopActivityChangedListener(new TopActivityChangedListener() {
            @Override
            public void onTopActivityChanged(@Nullable Activity oldActivity, @Nullable Activity newActivity) {
                // Any switch of the foreground activity drops every cached NSR entry.
                NSRCache.clean();
            }
        });

        currentConfig.build();
    }


    @NonNull
    public static Config nsrConfig() {
        if (currentConfig == null) {
            currentConfig = Config.DEFAULT;
        }
        return currentConfig;
    }

    public static boolean supportNsr(String indexUrl, @Nullable String item_type) {
        // Evaluation short-circuits in order. A null item_type fails supportItemType, so the
        // result is false.
        return nsrConfig().enable && nsrConfig().pageSupportNSRFromConfig(indexUrl) && nsrConfig().supportItemType(item_type);
    }
}
