/*
 * Reads string values that one activity hands to another, and checks activity state. Result
 * intents may wrap values in a Map under "ActivityResult". Extras bundles may carry a "params"
 * object whose "map" member holds values that take precedence. If neither wrapper yields a value,
 * both readers fall back to the plain extra. The two boolean helpers check whether an activity is
 * finishing or destroyed, and whether an intent can be resolved.
 */
package com.calteno.open.foundation.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.Serializable;
import java.util.Map;

public class ActivityUtils {

    /**
     * @deprecated 请使用 {@link #getStringFromActivityResult(Intent, String)}
     */
    @Nullable
    @Deprecated
    public static String getResult(@Nullable Intent intent, String name) {
        return getStringFromActivityResult(intent, name);
    }

    /**
     * 默认效果同 {@link Activity#onActivityResult(int, int, Intent)} 中的 data，直接 data.getStringExtra(key) 即可
     * <p>
     * 若结果以 Map 形式存放在 "ActivityResult" 中，则从该 Map 中读取
     */
    @Nullable
    public static String getStringFromActivityResult(@Nullable Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Serializable serializable = intent.getSerializableExtra("ActivityResult");
        // Once a Map is present, the plain extras are never consulted. A key missing from the Map
        // gives null even if a same-named string extra exists.
        if (serializable instanceof Map) {
            //封装在 Map 中的 Activity 结果
            return ((Map<String, String>) serializable).get(key);
        } else {
            return intent.getStringExtra(key);
        }
    }

    /**
     * 默认效果同 {@link Activity#getIntent} 中的 Bundle，直接 extras.getString(key) 即可
     * <p>优先从 "params" 参数的 map 中读取非空值
     */
    @Nullable
    public static String getStringFromExtraBundle(@Nullable Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }

        // 兼容通过 params 的 map 传入的参数
        try {
            Serializable params = bundle.getSerializable("params");
            if (params != null) {
                // The Serializable is converted to JSON with Gson so its "map" field can be read
                // without knowing its class. getAsJsonObject throws if "map" is not a JSON object.
                JsonObject jsonObject = GsonUtil.parseJsonObj(GsonUtil.toJson(params));
                JsonObject map = jsonObject.getAsJsonObject("map");
                if (map != null) {
                    // If the key is absent, map.get returns null and this call throws. The catch
                    // below prints the trace and the method falls back to bundle.getString.
                    String strValue = map.get(key).getAsString();
                    // An empty string in the map does not count; the plain bundle value is tried
                    // instead.
                    if (!StringUtil.isEmpty(strValue)) {
                        return strValue;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            return bundle.getString(key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static boolean isDestroy(@NonNull Activity activity) {
        // isDestroyed needs API 17 (JELLY_BEAN_MR1). Below that only isFinishing counts, and a
        // finishing activity is treated as destroyed.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean resolveActivity(@NonNull Context context, @NonNull Intent intent) {
        // True when some activity matches the intent with no resolve flags, so starting it should
        // not fail to resolve.
        return context.getPackageManager() != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
