/*
 * Static counterparts of BasePlugin's reply-map builders, plus helpers that send such a map
 * through a Result. Errors are also sent through success, so Dart receives a map with "result"
 * false and "msg" rather than a platform error.
 */
package com.calteno.ocean_record.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PluginUtils {
    static String resultKey = "result";
    static boolean successValue = true;
    static boolean failureValue = false;
    static String messageKey = "msg";

    @NonNull
    public static Map<String, Object> buildError(final int size, @Nullable String msg) {
        Map<String, Object> map = new HashMap<>(size);
        map.put(resultKey, failureValue);
        map.put(messageKey, msg);
        return map;
    }

    public static Map<String, Object> buildSuccess(final int size) {
        Map<String, Object> map = new HashMap<>(size);
        map.put(resultKey, successValue);
        return map;
    }

    public static void callbackError(@NonNull MethodChannel.Result result, String msg) {
        // Capacity 2 fits the two entries "result" and "msg".
        result.success(PluginUtils.buildError(2, msg));
    }

    public static void callbackSuccess(@NonNull MethodChannel.Result result) {
        result.success(PluginUtils.buildSuccess(1));
    }
}
