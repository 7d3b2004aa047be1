/*
 * Thin wrapper over the foundation Logger that puts one fixed prefix in front of every tag, so all
 * messages of this library can be filtered together. Each method returns whatever the matching
 * Logger call returns.
 */
package com.calteno.open.permission.pre.tips.sdk.util;

import androidx.annotation.RestrictTo;

import com.calteno.open.foundation.utils.log.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LoggerUtil {

    public static final String TAG = "PermissionPreTips";

    /**
     * For tag "StateListener" this gives "PermissionPreTips : StateListener", as used by the state
     * listener.
     */
    private static String addTagPrefix(String tag){
        return TAG + " : " + tag;
    }

    public static int d(String tag,String content){
        return Logger.d(addTagPrefix(tag), content);
    }

    public static int e(String tag,String content){
        return Logger.e(addTagPrefix(tag), content);
    }

    public static int i(String tag,String content){
        return Logger.i(addTagPrefix(tag), content);
    }

    public static int w(String tag,String content){
        return Logger.w(addTagPrefix(tag), content);
    }

    public static int d(String tag,String content,Throwable th){
        return Logger.d(addTagPrefix(tag), content,th);
    }

    public static int e(String tag,String content,Throwable th){
        return Logger.e(addTagPrefix(tag), content,th);
    }

    public static int i(String tag,String content,Throwable th){
        return Logger.i(addTagPrefix(tag), content,th);
    }
}
