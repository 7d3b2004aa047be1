/*
 * Formats a string resource with arguments through the application from DingtalkBase. Any
 * exception, such as an unknown id or mismatched format arguments, is printed and turns into a
 * null result.
 */
package com.alibaba.android.dingtalkim.utils;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.DingtalkBase;

public class ResourcesUtils {

    public static String getStringFormat(@StringRes int stringId, Object... formatArgs) {
        try {
            return DingtalkBase.getInstance().getApplication().getString(stringId, formatArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
