/*
 * Converts between flat string maps and JSON object text.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Never returns null. Null or empty text, or text that fails to parse, gives an empty map.
     * Each top-level value goes through optString, so numbers, booleans and nested objects or
     * arrays arrive as their string forms.
     */
    public static Map<String, String> mapFromJson(String json){
        Map<String, String> out = new HashMap<String, String>();
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    out.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * A null or empty map gives "" rather than "{}", and passing that result to mapFromJson gives
     * back an empty map.
     */
    public static String mapToJson(Map<String, String> map){
        if(map != null && !map.isEmpty()){
            JSONObject json = new JSONObject(map);
            return json.toString();
        }
        return "";
    }
}
