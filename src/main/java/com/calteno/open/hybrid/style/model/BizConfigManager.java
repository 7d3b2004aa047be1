/*
 * Holds named page-style configurations as JSON objects keyed by configId and turns one of them
 * into a CustomConfig on request. The cache fills lazily: the first getConfigMap call registers
 * eight built-in configs, then merges the remote value read from AguaEntry under biz_style and
 * subscribes to later updates of that key. Every registration, built-in or remote, ends in
 * cacheConfig, where a later entry with the same configId replaces the earlier one.
 * parseConfigInfo looks up a config and runs the title bar, tool bar, extra content, web extension
 * and status bar parsers in turn to fill the result. One shared instance is reached through
 * getInstance.
 */
package com.calteno.open.hybrid.style.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.math.MathUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.config.BarItemConfig;
import com.calteno.open.hybrid.style.model.config.CustomConfig;
import com.calteno.open.hybrid.style.model.config.ExtraContentConfig;
import com.calteno.open.hybrid.style.model.config.StatusBarConfig;
import com.calteno.open.hybrid.style.model.config.TitleBarConfig;
import com.calteno.open.hybrid.style.model.config.ToolBarConfig;
import com.calteno.open.hybrid.style.model.config.WebExtendBizConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizConfigManager {
    /**
     * Each method first asks AndroidInstantRuntime.support whether its id is handled; if so, the
     * call is forwarded to ipc$dispatch with the same arguments and the body that follows is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Set to true by the first getConfigMap call before the built-ins load, so that the loading
     * path's own calls back into getConfigMap (through registerConfigInfo and cacheConfig) do not
     * start loading again and recurse.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Raw config JSON keyed by configId; entries are added or replaced here but never removed.
     */
    private Map<String, JSONObject> configCache = new HashMap<>(16);

    /**
     * Fills the web extension section from web_extend_biz: an object already on info is reused,
     * else a new one is made, and type is copied only when present.
     */
    private void parseWebExtendBizConfig(CustomConfig info, JSONObject json) throws JSONException {
        JSONObject webBizConfig;
        WebExtendBizConfig webExtendBizConfig;
        if (AndroidInstantRuntime.support($ipChange, "1896")) {
            $ipChange.ipc$dispatch("1896", new Object[]{this, info, json});
            return;
        }
        if (json.has("web_extend_biz")) {
            webBizConfig = json.getJSONObject("web_extend_biz");
            WebExtendBizConfig webExtendBizConfig2 = info.getWebExtendBizConfig();
            WebExtendBizConfig webExtendBizConfig3 = webExtendBizConfig2;
            if (webExtendBizConfig2 == null) {
                webExtendBizConfig3 = new WebExtendBizConfig();
            }
            webExtendBizConfig = webExtendBizConfig3;
            if (webBizConfig.has("type")) {
                webExtendBizConfig3.setType(webBizConfig.getString("type"));
            }
        } else {
            // Unlike the title and tool bar parsers, a json without this key clears any earlier
            // value on info instead of keeping it.
            webExtendBizConfig = null;
        }
        info.setWebExtendBizConfig(webExtendBizConfig);
    }

    /**
     * Same pattern as the web extension parser, for extra_content, copying type and pos when
     * present; among the built-ins only video_default has this section, with type video at pos
     * top.
     */
    private void parseExtraContentConfig(CustomConfig info, JSONObject json) throws JSONException {
        JSONObject extraContent;
        ExtraContentConfig extraContentConfig;
        if (AndroidInstantRuntime.support($ipChange, "1958")) {
            $ipChange.ipc$dispatch("1958", new Object[]{this, info, json});
            return;
        }
        if (json.has("extra_content")) {
            extraContent = json.getJSONObject("extra_content");
            ExtraContentConfig extraContentConfig2 = info.getExtraContentConfig();
            ExtraContentConfig extraContentConfig3 = extraContentConfig2;
            if (extraContentConfig2 == null) {
                extraContentConfig3 = new ExtraContentConfig();
            }
            extraContentConfig = extraContentConfig3;
            if (extraContent.has("type")) {
                extraContentConfig3.setType(extraContent.getString("type"));
            }
            if (extraContent.has("pos")) {
                extraContentConfig3.setPos(extraContent.getString("pos"));
            }
        } else {
            // An absent key clears the extra content config on info.
            extraContentConfig = null;
        }
        info.setExtraContentConfig(extraContentConfig);
    }

    /**
     * Always installs a new StatusBarConfig, so unlike the other parsers nothing from an earlier
     * status bar on info survives.
     */
    private void parseStatusBarConfig(CustomConfig info, JSONObject json) {
        int bgColor;
        if (AndroidInstantRuntime.support($ipChange, "1996")) {
            $ipChange.ipc$dispatch("1996", new Object[]{this, info, json});
            return;
        }
        StatusBarConfig bar = new StatusBarConfig();
        JSONObject statusJson = JsonHelper.getJSONObject(json, "statusbar");
        // A missing statusbar object, or a style that normalizeStyleId rejects, falls back to the
        // default style.
        if (statusJson == null) {
            bar.setStyle("default");
        } else {
            String styleJsonVal = JsonHelper.getString(statusJson, "style");
            if (normalizeStyleId(styleJsonVal) == null) {
                bar.setStyle("default");
            } else {
                bar.setStyle(styleJsonVal);
            }
        }
        // Only reached with a non-null statusJson, because a missing object forces the default
        // style; the colour then comes from the define_bg_color array through parseColor.
        if ("define_color".equals(bar.getStyle())) {
            bgColor = parseColor(JsonHelper.getJSONArray(statusJson, "define_bg_color"));
            bar.setDefineBgColor(bgColor);
        }
        info.setStatusBar(bar);
    }

    /**
     * Updates the title bar only when titlebar is present, otherwise info keeps whatever title bar
     * it had; hidden, bar_type, scroll_type and items are each copied only if present, so absent
     * keys keep the values of a reused TitleBarConfig.
     */
    private void parseTitleBarConfig(CustomConfig info, JSONObject json) throws JSONException {
        JSONObject titleBarJson;
        if (AndroidInstantRuntime.support($ipChange, "2023")) {
            $ipChange.ipc$dispatch("2023", new Object[]{this, info, json});
            return;
        }
        // getJSONObject throws JSONException when titlebar is not an object, which ends
        // applyConfigFields before the later parsers run.
        if (json.has("titlebar") && (titleBarJson = json.getJSONObject("titlebar")) != null) {
            TitleBarConfig titleBar = info.getTitleBar();
            if (titleBar == null) {
                titleBar = new TitleBarConfig();
            }
            if (titleBarJson.has("hidden")) {
                titleBar.setIsHidden(titleBarJson.getBoolean("hidden"));
            }
            if (titleBarJson.has("bar_type")) {
                titleBar.setBarType(titleBarJson.getString("bar_type"));
            }
            if (titleBarJson.has("scroll_type")) {
                titleBar.setScrollType(titleBarJson.getString("scroll_type"));
            }
            if (titleBarJson.has("items")) {
                titleBar.setItems(parseBarItems(titleBarJson.getJSONArray("items")));
            }
            info.setTitleBar(titleBar);
        }
    }

    /**
     * Tool bar counterpart of parseTitleBarConfig without scroll_type; built-ins that hide the
     * tool bar still carry an empty items array, which becomes an empty list.
     */
    private void parseToolBarConfig(CustomConfig info, JSONObject json) throws JSONException {
        JSONObject toolBarJson;
        if (AndroidInstantRuntime.support($ipChange, "2092")) {
            $ipChange.ipc$dispatch("2092", new Object[]{this, info, json});
            return;
        }
        if (json.has("toolbar") && (toolBarJson = json.getJSONObject("toolbar")) != null) {
            ToolBarConfig toolBar = info.getToolBar();
            if (toolBar == null) {
                toolBar = new ToolBarConfig();
            }
            if (toolBarJson.has("hidden")) {
                toolBar.setIsHidden(toolBarJson.getBoolean("hidden"));
            }
            if (toolBarJson.has("bar_type")) {
                toolBar.setBarType(toolBarJson.getString("bar_type"));
            }
            if (toolBarJson.has("items")) {
                toolBar.setItems(parseBarItems(toolBarJson.getJSONArray("items")));
            }
            info.setToolBar(toolBar);
        }
    }

    /**
     * Builds a color from an [r, g, b, a?] array; falls back to black when fewer than three entries.
     */
    private static int parseColor(JSONArray colorArray) {
        int color;
        if (AndroidInstantRuntime.support($ipChange, "2221")) {
            return (Integer) $ipChange.ipc$dispatch("2221", new Object[]{colorArray});
        }
        if (colorArray == null || 3 > colorArray.length()) {
            color = Color.BLACK;
        } else {
            // Red, green and blue are read from indices 0 to 2 and passed through
            // MathUtil.correctRange with bounds 0 and 255; index 3 supplies alpha through
            // MathUtil.correctDefault, whose last argument is 255.
            int r = MathUtil.correctRange(JsonHelper.getInt(colorArray, 0), 0, 255);
            int g = MathUtil.correctRange(JsonHelper.getInt(colorArray, 1), 0, 255);
            int b = MathUtil.correctRange(JsonHelper.getInt(colorArray, 2), 0, 255);
            color = Color.argb(MathUtil.correctDefault(JsonHelper.getInt(colorArray, 3), 0, 255, 255), r, g, b);
        }
        return color;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates the single instance, on first
     * access, which is the first getInstance call.
     */
    private static class SingletonHolder {
        private static final BizConfigManager instance = new BizConfigManager();
    }

    public static BizConfigManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "2452")) {
            return (BizConfigManager) $ipChange.ipc$dispatch("2452", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    /**
     * All cache reads and writes go through here, so the built-ins and remote styles are loaded
     * before the map is first used.
     */
    private Map<String, JSONObject> getConfigMap() {
        if (AndroidInstantRuntime.support($ipChange, "2417")) {
            return (Map) $ipChange.ipc$dispatch("2417", new Object[]{this});
        }
        if (!this.loaded.getAndSet(true)) {
            loadBuiltInConfigs();
        }
        return this.configCache;
    }

    /**
     * Registers the built-ins first and the remote biz_style value after them, so a remote entry
     * with a built-in configId overrides it.
     */
    private void loadBuiltInConfigs() {
        if (AndroidInstantRuntime.support($ipChange, "2524")) {
            $ipChange.ipc$dispatch("2524", new Object[]{this});
            return;
        }
        // Each string is parsed by JsonHelper.createJSONObject and cached under its configId;
        // items list only ids, in display order.
        registerConfigInfo("{\n    \"configId\": \"feeds_default\",\n    \"titlebar\": {\n      \"hidden\": false,\n      \"bar_type\":\"biz_transparent\",\n      \"scroll_type\":\"hover\",\n      \"items\": [{\n        \"id\": \"back_item\"\n      },{\n        \"id\": \"wemedia_item\"\n      },{\n        \"id\": \"audio_item\"\n      }, {\n        \"id\": \"more_item\"\n      }]\n    },\n    \"toolbar\": {\n      \"hidden\": false,\n      \"bar_type\":\"biz_default\",\n      \"items\": [{\n        \"id\": \"add_comment_item\"\n      }, {\n        \"id\": \"read_comment_item\"\n      }, {\n        \"id\": \"fav_item\"\n      }, {\n        \"id\": \"share_item\"\n      }]\n    },\n    \"web_extend_biz\": {\n      \"type\": \"comment\"\n    },\n    \"statusbar\":{ \"style\":\"default\" }\n  }");
        registerConfigInfo("{\n    \"configId\": \"feeds_opaque\",\n    \"titlebar\": {\n      \"hidden\": false,\n      \"bar_type\":\"biz_default\",\n      \"scroll_type\":\"fix\",\n      \"items\": [{\n        \"id\": \"back_item\"\n      }, {\n        \"id\": \"more_item\"\n      },{\n        \"id\": \"audio_item\"\n      }]\n    },\n    \"toolbar\": {\n      \"hidden\": false,\n      \"bar_type\":\"biz_default\",\n      \"items\": [{\n        \"id\": \"add_comment_item\"\n      }, {\n        \"id\": \"read_comment_item\"\n      }, {\n        \"id\": \"fav_item\"\n      }, {\n        \"id\": \"share_item\"\n      }]\n    },\n    \"web_extend_biz\": {\n      \"type\": \"comment\"\n    },\n    \"statusbar\":{ \"style\":\"default\" }\n  }");
        registerConfigInfo("{\"configId\":\"video_default\",\"titlebar\":{\"hidden\":true,\"bar_type\":\"biz_default\",\"scroll_type\":\"fix\",\"items\":[{\"id\":\"back_item\"},{\"id\":\"more_item\"}]},\"web_extend_biz\":{\"type\":\"comment\"},\"extra_content\":{\"type\":\"video\",\"pos\":\"top\"},\"toolbar\":{\"hidden\":false,\"bar_type\":\"biz_default\",\"items\":[{\"id\":\"add_comment_item\"},{\"id\":\"read_comment_item\"},{\"id\":\"fav_item\"},{\"id\":\"share_item\"}]},\"statusbar\":{\"style\":\"default\"}}");
        // feeds_only_back is the config BizConfigUrlHelper falls back to when a URL carries no
        // style id.
        registerConfigInfo("{\"configId\":\"feeds_only_back\",\"titlebar\":{\"hidden\":false,\"bar_type\":\"biz_default\",\"scroll_type\":\"fix\",\"items\":[{\"id\":\"back_item\"}]},\"toolbar\":{\"hidden\":true,\"bar_type\":\"\",\"items\":[]},\"statusbar\":{\"style\":\"default\"}}");
        registerConfigInfo("{\"configId\":\"feeds_wm_list\",\"titlebar\":{\"hidden\":false,\"bar_type\":\"biz_default\",\"scroll_type\":\"fix\",\"items\":[{\"id\":\"back_item\"},{\"id\":\"title_item\"}]},\"toolbar\":{\"hidden\":true,\"bar_type\":\"\",\"items\":[]},\"statusbar\":{\"style\":\"default\"}}");
        registerConfigInfo("{\"configId\":\"feeds_pure\",\"titlebar\":{\"hidden\":false,\"bar_type\":\"biz_default\",\"scroll_type\":\"fix\",\"items\":[{\"id\":\"back_item\"},{\"id\":\"more_item\"}]},\"toolbar\":{\"hidden\":true,\"bar_type\":\"\",\"items\":[]},\"statusbar\":{\"style\":\"default\"}}");
        registerConfigInfo("{\"configId\":\"feeds_with_title\",\"titlebar\":{\"hidden\":false,\"bar_type\":\"biz_default\",\"scroll_type\":\"fix\",\"items\":[{\"id\":\"back_item\"},{\"id\":\"title_item\"},{\"id\":\"more_item\"}]},\"toolbar\":{\"hidden\":true,\"bar_type\":\"\",\"items\":[]},\"statusbar\":{\"style\":\"default\"}}");
        registerConfigInfo("{\n    \"configId\":\"feeds_circle\",\n    \"titlebar\":{\n        \"hidden\":false,\n        \"bar_type\":\"biz_default\",\n        \"scroll_type\":\"fix\",\n        \"items\":[\n            {\n                \"id\":\"back_item\"\n            },\n            {\n                \"id\":\"title_item\"\n            },\n            {\n                \"id\":\"more_item\"\n            }\n        ]\n    },\n    \"toolbar\":{\n        \"hidden\":false,\n        \"bar_type\":\"biz_circle\",\n        \"items\":[\n            {\n                \"id\":\"add_comment_item\"\n            },\n            {\n                \"id\":\"fav_item\"\n            },\n            {\n                \"id\":\"read_comment_item\"\n            },\n            {\n                \"id\":\"like_item\"\n            },\n            {\n                \"id\":\"share_item\"\n            }\n        ]\n    },\n    \"web_extend_biz\":{\n        \"type\":\"comment\"\n    },\n    \"statusbar\":{\n        \"style\":\"default\"\n    }\n}");
        // Initial remote value; applyRemoteStyles ignores it unless it is a JSON object with a
        // style array.
        String ssoc_value = AguaEntry.getInstance().getValue("biz_style");
        applyRemoteStyles(ssoc_value);
        // Each later update to biz_style is merged the same way; cached configs stay unless an
        // update carries the same configId.
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                if (AndroidInstantRuntime.support($ipChange, "1781")) {
                    $ipChange.ipc$dispatch("1781", new Object[]{this, aguaInfo});
                    return;
                }
                BizConfigManager.this.applyRemoteStyles(aguaInfo.getData());
            }
        }, "biz_style");
    }

    /**
     * Builds one BarItemConfig per array element, copying id, image and handler when present; an
     * element without id still yields an item.
     */
    private List<BarItemConfig> parseBarItems(JSONArray itemsJsonArray) {
        if (AndroidInstantRuntime.support($ipChange, "2679")) {
            return (List) $ipChange.ipc$dispatch("2679", new Object[]{this, itemsJsonArray});
        }
        List<BarItemConfig> barItems = new ArrayList<>();
        // Any failure, such as an element that is not a JSONObject, stops the loop and returns the
        // items built so far rather than an empty list.
        try {
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                JSONObject barItemJsonObject = (JSONObject) itemsJsonArray.get(i);
                BarItemConfig barItem = new BarItemConfig();
                if (barItemJsonObject.has("id")) {
                    barItem.setId(barItemJsonObject.getString("id"));
                }
                if (barItemJsonObject.has("image")) {
                    barItem.setImage(barItemJsonObject.getString("image"));
                }
                if (barItemJsonObject.has("handler")) {
                    barItem.setHandler(barItemJsonObject.getString("handler"));
                }
                barItems.add(barItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barItems;
    }

    /**
     * Returns null only for a null info; otherwise the same object comes back, filled by the five
     * parsers in a fixed order.
     */
    private CustomConfig applyConfigFields(CustomConfig info, JSONObject json) {
        if (AndroidInstantRuntime.support($ipChange, "2765")) {
            return (CustomConfig) $ipChange.ipc$dispatch("2765", new Object[]{this, info, json});
        }
        if (info == null) {
            return null;
        }
        // A JSONException from one parser skips the rest, so info can come back partly filled: a
        // toolbar that is not an object, for example, leaves extra content, web extension and
        // status bar unset.
        try {
            parseTitleBarConfig(info, json);
            parseToolBarConfig(info, json);
            parseExtraContentConfig(info, json);
            parseWebExtendBizConfig(info, json);
            parseStatusBarConfig(info, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Null input, such as a string JsonHelper could not parse, and objects without configId are
     * dropped; put replaces any earlier config under the same id.
     */
    private void cacheConfig(JSONObject configJson) {
        if (AndroidInstantRuntime.support($ipChange, "2866")) {
            $ipChange.ipc$dispatch("2866", new Object[]{this, configJson});
        } else if (configJson != null && configJson.has("configId")) {
            getConfigMap().put(configJson.optString("configId"), configJson);
        }
    }

    /**
     * Expects a JSON object whose style array holds whole config objects; non-object elements come
     * back from optJSONObject as null and are dropped by cacheConfig.
     */
    private void applyRemoteStyles(String ssocValue) {
        if (AndroidInstantRuntime.support($ipChange, "3007")) {
            $ipChange.ipc$dispatch("3007", new Object[]{this, ssocValue});
            return;
        }
        JSONObject agua = JsonHelper.createJSONObject(ssocValue);
        if (agua == null) {
            return;
        }
        JSONArray styleArray = agua.optJSONArray("style");
        if (styleArray == null) {
            return;
        }
        for (int idx = 0; idx < styleArray.length(); idx++) {
            cacheConfig(styleArray.optJSONObject(idx));
        }
    }

    /**
     * Returns the style id if it is one of the known styles, otherwise null.
     */
    private String normalizeStyleId(String styleId) {
        if (AndroidInstantRuntime.support($ipChange, "3039")) {
            return (String) $ipChange.ipc$dispatch("3039", new Object[]{this, styleId});
        }
        // Scans all of BizConfigConstants.CONFIG_KEYS without stopping at a match; a null styleId
        // never matches because equals is called on the key.
        boolean validId = false;
        for (String id : BizConfigConstants.CONFIG_KEYS) {
            if (id.equals(styleId)) {
                validId = true;
            }
        }
        if (!validId) {
            return null;
        }
        return styleId;
    }

    /**
     * Triggers the lazy load through getConfigMap and returns null for an unknown id.
     */
    public JSONObject getConfigInfo(String configId) {
        if (AndroidInstantRuntime.support($ipChange, "2369")) {
            return (JSONObject) $ipChange.ipc$dispatch("2369", new Object[]{this, configId});
        } else if (getConfigMap().containsKey(configId)) {
            return getConfigMap().get(configId);
        } else {
            return null;
        }
    }

    /**
     * The argument is handled as a URL: its study_style_id value is extracted, and the result is
     * true only if that value is non-empty and registered in the cache.
     */
    public boolean isStyleIdValid(String styleId) {
        if (AndroidInstantRuntime.support($ipChange, "2615")) {
            return (Boolean) $ipChange.ipc$dispatch("2615", new Object[]{this, styleId});
        }
        String configId = BizConfigUrlHelper.getBizConfigId(styleId);
        return StringUtil.isNotEmpty(configId) && getInstance().getConfigInfo(configId) != null;
    }

    /**
     * An empty id gives a CustomConfig with biz mode off and nothing else set; a non-empty id
     * turns biz mode on and records the id even when no config is registered for it, in which case
     * no parser runs.
     */
    public CustomConfig parseConfigInfo(String configId) {
        if (AndroidInstantRuntime.support($ipChange, "2742")) {
            return (CustomConfig) $ipChange.ipc$dispatch("2742", new Object[]{this, configId});
        }
        CustomConfig configInfo = new CustomConfig();
        if (!TextUtils.isEmpty(configId)) {
            configInfo.setBizMode(true);
            configInfo.setConfigId(configId);
            JSONObject configInfoJson = getConfigInfo(configId);
            if (configInfoJson != null) {
                configInfo = applyConfigFields(configInfo, configInfoJson);
            }
        } else {
            configInfo.setBizMode(false);
        }
        return configInfo;
    }

    /**
     * Public entry for adding configs; a string that fails to parse is ignored, and an existing
     * configId is replaced.
     */
    public void registerConfigInfo(String configJsonString) {
        if (AndroidInstantRuntime.support($ipChange, "2831")) {
            $ipChange.ipc$dispatch("2831", new Object[]{this, configJsonString});
            return;
        }
        cacheConfig(JsonHelper.createJSONObject(configJsonString));
    }

    /**
     * Private, so getInstance is the only way to reach an instance.
     */
    private BizConfigManager() {
    }
}
