/*
 * Reads fields from a Flutter method-call argument map and builds the status/msg maps sent back as
 * call results, with status 0 meaning success.
 */
package com.calteno.open.flutter.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel编解码器
 */
public class FlutterChannelCodec {

    /**
     * 获取参数数据
     */
    public static Object getParam(Map arguments) throws Exception {
        // A null map and an absent "param" key both give null, as does a key mapped to null.
        if (arguments == null || !arguments.containsKey("param")) {
            return null;
        }
        return arguments.get("param");
    }

    /**
     * 是否使用异步调用
     */
    public static boolean isAsync(Map arguments) {
        try {
            // Any failure falls back to async, such as a missing "config" map, a missing "async"
            // entry (unboxing null throws) or a non-boolean value.
            return (boolean) ((Map) arguments.get("config")).get("async");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 错误返回值打包
     */
    public static Map packErrorResult(int errorCode, String errorMsg) {
        Map result = new HashMap(2);
        // Error maps carry no "data" entry, and status holds the caller's code as given, so only a
        // non-zero code tells the Flutter side this is not a success.
        result.put("status", errorCode);
        result.put("msg", errorMsg);
        return result;
    }

    public static Map packSuccessResult(Object data) {
        Map result = new HashMap(3);
        result.put("status", 0); // 成功0
        result.put("msg", "success");
        result.put("data", data);
        return result;
    }
}
