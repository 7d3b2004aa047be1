/*
 * Resolves string resource ids to text, using either a given Context or the application held by
 * DingtalkBase.
 */
package com.alibaba.android.livestream.utils;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBase;

public class TransformUtil {

    public static String getChar(Context context, int id) {

        return context.getResources().getString(id);
    }

    public static String getChar(int id) {

        return DingtalkBase.getInstance().getApplication().getResources().getString(id);
    }
}
