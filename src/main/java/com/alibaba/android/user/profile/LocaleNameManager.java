/*
 * Resolves a user's display name from a JSON map of language codes to names kept in the profile's
 * extension map, falling back to the nick. The profile overload takes the JSON string and passes
 * it to the string overload. That overload parses the string once into a map with lowercased keys,
 * caches the map under the raw JSON string, and reads the zh_cn entry through getChineseName. The
 * cache belongs to the single shared instance, so it is a concurrent map. Strings that fail to
 * parse are not cached and are parsed again on each call.
 */
package com.alibaba.android.user.profile;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LocaleNameManager {
    private static transient IpChange $ipChange;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LocaleNameManager instance;

    // String: data | key lowercase, lang code; value, name
    private Map<String, Map<String, String>> localeCache = new ConcurrentHashMap<>();

    private LocaleNameManager() {

    }

    /**
     * Lookup is exact on "zh_cn"; a JSON key such as "ZH_CN" matches only because keys are
     * lowercased before they are stored.
     */
    private String getChineseName(Map<String, String> map) {
        if (AndroidInstantRuntime.support($ipChange, "72563")) {
            return (String) $ipChange.ipc$dispatch("72563", new Object[]{this, map});
        }
        if (map == null) {
            return null;
        }
        return map.get("zh_cn");
    }

    public static LocaleNameManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "72552")) {
            return (LocaleNameManager) $ipChange.ipc$dispatch("72552", new Object[0]);
        }
        if (instance == null) {
            synchronized (LocaleNameManager.class) {
                if (instance == null) {
                    instance = new LocaleNameManager();
                }
            }
        }
        return instance;
    }

    public String getLocaleName(UserProfileObject userProfileObject) {
        if (AndroidInstantRuntime.support($ipChange, "72559")) {
            return (String) $ipChange.ipc$dispatch("72559", new Object[]{this, userProfileObject});
        }
        if (userProfileObject == null) {
            return null;
        }
        String name = userProfileObject.nick;
        HashMap<String, String> extensionMap = userProfileObject.extensionMap;
        if (extensionMap == null) {
            return name;
        }
        // Every failure below (no key, JSON that does not parse, no zh_cn entry, empty name) ends
        // in the nick, which may itself be null.
        if (extensionMap.containsKey("u_name_locale")) {
            String locale = extensionMap.get("u_name_locale");
            String localeName = getLocaleName(locale);
            if (!TextUtils.isEmpty(localeName)) {
                return localeName;
            } else {
                return name;
            }
        } else {
            return name;
        }
    }

    public String getLocaleName(String data) {
        if (AndroidInstantRuntime.support($ipChange, "72561")) {
            return (String) $ipChange.ipc$dispatch("72561", new Object[]{this, data});
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // A cached map is reused only for the identical JSON string; the same names in a different
        // key order are parsed again under a new key.
        if (localeCache.containsKey(data)) {
            Map<String, String> map = localeCache.get(data);
            if (map != null) {
                return getChineseName(map);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String v = jsonObject.optString(key);
                // Empty keys or values are dropped, so a JSON value of "" never replaces the nick.
                // If two keys differ only in case, the one iterated last wins.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(v)) {
                    continue;
                }
                map.put(key.toLowerCase(), v);
            }
            // A map is cached even when it lacks zh_cn, so later calls with the same string skip
            // parsing and return null at once.
            localeCache.put(data, map);
            return getChineseName(map);

        } catch (Exception e) {
            e.printStackTrace();
            // ignore error, fall back to use nick name.
            return null;
        }
    }
}
