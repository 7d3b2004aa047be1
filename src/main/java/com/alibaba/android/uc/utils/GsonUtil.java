/*
 * Thin JSON helpers over one shared Gson instance: parse turns a string into a given class,
 * parseArray into the caller's inferred type, and parseToJson and toJson both serialize through
 * GSON.toJson. Each method first asks AndroidInstantRuntime whether a replacement is registered
 * for its id and, if so, returns that dispatched result instead.
 */
package com.alibaba.android.uc.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@Deprecated
public class GsonUtil {
    private static transient IpChange $ipChange;
    /**
     * One Gson instance is shared by every method here, so any configuration change to it affects
     * all parsing and serialization done through this class.
     */
    public static final Gson GSON = new Gson();

    public static <T> T parse(String jsonStr, Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100185")) {
            return (T) ipChange.ipc$dispatch("100185", new Object[]{jsonStr, cls});
        }
        return GSON.fromJson(jsonStr, cls);
    }

    public static <T> T parseArray(String jsonStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100186")) {
            return (T) ipChange.ipc$dispatch("100186", new Object[]{jsonStr});
        }
        // The anonymous TypeToken subclass is how Gson is handed a generic Type rather than a
        // Class.
        return GSON.fromJson(jsonStr, new TypeToken<T>() {
        }.getType());
    }

    public static String parseToJson(Object src) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100187")) {
            return (String) ipChange.ipc$dispatch("100187", new Object[]{src});
        }
        return GSON.toJson(src);
    }

    public static <T> String toJson(T src) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100188")) {
            return (String) ipChange.ipc$dispatch("100188", new Object[]{src});
        }
        return GSON.toJson(src);
    }
}
