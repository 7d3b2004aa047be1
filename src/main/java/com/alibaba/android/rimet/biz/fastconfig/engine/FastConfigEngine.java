/*
 * Serves remotely configured per-module values that are gated by device and user conditions.
 * Module JSON arrives through saveModuleContent, which parses it, keeps the parsed object in an
 * in-memory map and persists the raw text in preferences under the same key. getModuleKeyValue
 * reads the map first and falls back to preferences on a miss. Each entry pairs a condition string
 * with a value, and matchValue walks the condition groups through matchers from
 * FastConfigMatcherFactory to decide whether the value is returned. getUrlsettingKeyValue reads
 * the urlsetting module and fills user placeholders from FastConfigUtils.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConfigEngine;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConifgMatcher;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.MatcherModel;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.MatcherResult;
import com.alibaba.android.rimet.biz.fastconfig.engine.framework.StringUtils;
import com.alibaba.android.rimet.biz.fastconfig.engine.internal.FastConfigMatcherFactory;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FastConfigEngine implements IFastConfigEngine {
    private static transient IpChange $ipChange;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed engine.
     */
    private static volatile FastConfigEngine instance;
    /**
     * Captured once when the singleton is built and used only for preference reads and writes.
     */
    private final Context context = DingtalkBase.getInstance().getApplication();
    // 每个模块有一个解析后的内容
    private final Map<String, JSONObject> contentCache = Collections.synchronizedMap(new HashMap<>(16));

    private FastConfigEngine() {
    }

    /**
     * Lazily creates the single engine; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static FastConfigEngine getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "39076")) {
            return (FastConfigEngine) $ipChange.ipc$dispatch("39076", new Object[0]);
        }
        if (instance == null) {
            synchronized (FastConfigEngine.class) {
                if (instance == null) {
                    instance = new FastConfigEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the value stored for key in the module's JSON when its conditions pass, and null
     * otherwise. Null is also returned for empty arguments, missing or unparsable content, or a
     * missing key.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConfigEngine
    public String getModuleKeyValue(String moduleType, String key) {
        if (AndroidInstantRuntime.support($ipChange, "39092")) {
            return (String) $ipChange.ipc$dispatch("39092", new Object[]{this, moduleType, key});
        } else if (StringUtils.isEmpty(moduleType) || StringUtils.isEmpty(key)) {
            return null;
        } else {
            // The same key names both the map entry and the preference entry, so the two stores
            // line up per module.
            String cacheKey = getCacheKey(moduleType);
            JSONObject content = this.contentCache.get(cacheKey);
            // On a miss the saved text is read and parsed. An empty or unparsable text leaves
            // content null and caches nothing, so the next call reads preferences again.
            if (content == null) {
                String curContent = getSavedContent(moduleType);
                TraceUtils.trace("FastConfigEngine", "getModuleKeyValue, content", curContent);
                try {
                    JSONObject obj = FastJsonProxy.parseObject(curContent);
                    if (obj != null) {
                        this.contentCache.put(cacheKey, obj);
                    } else {
                        TraceUtils.trace("FastConfigEngine", "getModuleKeyValue", "getModuleKeyValue parseObject ret null");
                    }
                    content = obj;
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("FastConfigEngine", "getModuleKeyValue", Arrays.toString(e.getStackTrace()));
                }
            }
            return getKeyValue(content, key);
        }
    }

    /**
     * Evaluates a condition string made of groups separated by '|', each parsed into a
     * MatcherModel, and returns vStr when the conditions pass or null otherwise. Take the rule
     * "ver;lt;or;5.0|uid;hash;100_0_10". If the local version is below 5.0, the first group is a
     * matched or-group, so vStr returns at once. Otherwise the loop moves on to the hash group, an
     * and-group: a failed match returns null right away, and a passed one ends the loop with a
     * matched result.
     */
    private static String matchValue(String rule, String vStr) {
        MatcherResult result = MatcherResult.UNKNOWN;
        if (AndroidInstantRuntime.support($ipChange, "39054")) {
            return (String) $ipChange.ipc$dispatch("39054", new Object[]{rule, vStr});
        } else if (StringUtils.isEmpty(rule)) {
            // No condition means the value applies unconditionally.
            return vStr;
        } else {
            String[] keys = rule.split(MatcherModel.GROUP_SPLITER);
            // A rule made only of separators, such as "||", splits to an empty array and yields
            // null.
            if (keys == null || keys.length < 1) {
                return null;
            }
            for (String g : keys) {
                // Groups for which the factory gives no matcher are skipped and leave result
                // unchanged.
                IFastConifgMatcher fastConfigMatcher = FastConfigMatcherFactory.getFastConfigMatcher(new MatcherModel(g));
                if (fastConfigMatcher != null) {
                    result = fastConfigMatcher.getMatcherResult();
                    // An UNKNOWN result skips both early exits, though it still replaces result
                    // for the final check.
                    if (result != null && result != MatcherResult.UNKNOWN) {
                        // A passed or-group settles the whole rule as met.
                        if (result.isMatched() && !fastConfigMatcher.shouldMatchNext()) {
                            return vStr;
                        }
                        // A failed and-group settles the whole rule as not met.
                        if (!result.isMatched() && fastConfigMatcher.shouldMatchNext()) {
                            return null;
                        }
                    }
                }
            }
            // With no early exit, the outcome is the result of the last group that had a matcher.
            if (MatcherResult.isMatched(result)) {
                return vStr;
            }
            return null;
        }
    }

    /**
     * Returns the persisted module text, or an empty string if none was saved.
     */
    private String getSavedContent(@NonNull String moduleType) {
        return AndroidInstantRuntime.support($ipChange, "39111") ? (String) $ipChange.ipc$dispatch("39111", new Object[]{this, moduleType}) : PreferenceUtils.getString(this.context, getCacheKey(moduleType), "");
    }

    /**
     * Prefixes "FastConfig_" to the module type, for example "FastConfig_urlsetting".
     */
    private String getCacheKey(@NonNull String moduleType) {
        return AndroidInstantRuntime.support($ipChange, "39137") ? (String) $ipChange.ipc$dispatch("39137", new Object[]{this, moduleType}) : com.alibaba.android.dingtalkbase.utils.StringUtils.getAppendString("FastConfig_", moduleType);
    }

    /**
     * Expects module JSON shaped like {"key": {"matcher": "...", "v": "..."}}; the entry's matcher
     * string gates its v string through matchValue, and a missing entry gives null.
     */
    private static String getKeyValue(@Nullable JSONObject obj, @NonNull String key) {
        if (AndroidInstantRuntime.support($ipChange, "39157")) {
            return (String) $ipChange.ipc$dispatch("39157", new Object[]{obj, key});
        } else if (obj == null || TextUtils.isEmpty(key)) {
            return null;
        } else {
            JSONObject childJson = obj.getJSONObject(key);
            if (childJson == null) {
                return null;
            }
            return matchValue(childJson.getString("matcher"), childJson.getString("v"));
        }
    }

    /**
     * Empty arguments are ignored. Text that does not parse to an object is neither cached nor
     * persisted, so the previously saved content stays in effect.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConfigEngine
    public void saveModuleContent(String type, String content) {
        if (AndroidInstantRuntime.support($ipChange, "39166")) {
            $ipChange.ipc$dispatch("39166", new Object[]{this, type, content});
        } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)) {
            TraceUtils.trace("FastConfigEngine", "saveModuleContent, content", content);
            String cacheKey = getCacheKey(type);
            try {
                JSONObject json = FastJsonProxy.parseObject(content);
                // Cache and preferences are written together, and only after a successful parse,
                // which keeps both on the same content.
                if (json != null) {
                    this.contentCache.put(cacheKey, json);
                    PreferenceUtils.setString(this.context, cacheKey, content);
                } else {
                    TraceUtils.trace("FastConfigEngine", "saveModuleContent", "saveModuleContent parseObject ret null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                TraceUtils.trace("FastConfigEngine", "saveModuleContent", Arrays.toString(e.getStackTrace()));
            }
        }
    }

    /**
     * Looks up value in the urlsetting module and replaces the {{corpid}}, {{userid}} and
     * {{dingtalkid}} placeholders with the current user's identifiers. Returns an empty string
     * instead of null when nothing matches.
     */
    @Override // com.alibaba.android.rimet.biz.fastconfig.engine.framework.IFastConfigEngine
    public String getUrlsettingKeyValue(String value) {
        if (AndroidInstantRuntime.support($ipChange, "39148")) {
            return (String) $ipChange.ipc$dispatch("39148", new Object[]{this, value});
        }
        String result = getModuleKeyValue("urlsetting", value);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        TraceUtils.trace("FastConfigEngine", "getUrlsettingKeyValue, before, value", result);
        // Each placeholder is replaced everywhere it occurs, and only when present, so the user
        // lookups run only for the placeholders the value uses.
        if (result.indexOf("{{corpid}}") > -1) {
            result = result.replaceAll("\\{\\{corpid\\}\\}", FastConfigUtils.getMainCoprid());
        }
        if (result.indexOf("{{userid}}") > -1) {
            result = result.replaceAll("\\{\\{userid\\}\\}", FastConfigUtils.getUserId());
        }
        if (result.indexOf("{{dingtalkid}}") > -1) {
            result = result.replaceAll("\\{\\{dingtalkid\\}\\}", FastConfigUtils.getDingtalkId());
        }
        TraceUtils.trace("FastConfigEngine", "getUrlsettingKeyValue, after, value", result);
        return result;
    }
}
