/*
 * Reads and writes JSON values in one app-wide preferences file named permission_pre_tip_sp.
 * setObject stores any object as Gson JSON under a key, and getMap reads such a value back as a
 * map of strings to integers.
 */
package com.calteno.open.permission.pre.tips.sdk.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SharedPreferencesUtils {
    public static final String TAG = "SharedPreferencesUtils";

    public static SharedPreferences getSharedPreferences(){
        return PreferencesUtils.getInstance(Foundation.getApplication(), "permission_pre_tip_sp");
    }

    public static Map<String, Integer> getMap(@NonNull String key){
        // A null or empty key, like a key with no stored value, yields null rather than an empty
        // map, so callers must check for null.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        String tmp = sharedPreferences.getString(key,"");
        if(!TextUtils.isEmpty(tmp)){
            // The TypeToken carries the full generic type, so Gson builds a Map<String,Integer>
            // instead of a raw map.
            return GsonUtil.parse(tmp,new TypeToken<Map<String,Integer>>(){}.getType());
        }else {
            return null;
        }
    }

    public static void setObject(String key,Object object){
        String objectStr = GsonUtil.toJson(object);
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,objectStr);
        // apply writes to disk in the background and returns before the write ends, yet a later
        // getMap on the same preferences already sees the new value in memory.
        editor.apply();
    }

}
