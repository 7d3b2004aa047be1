/*
 * Replaces each tab with one space for display; null or empty text comes back unchanged.
 */
package com.alibaba.android.dingtalkim.utils;

import android.text.TextUtils;

public class TextDisplayUtils {

    public static String replaceUnknownCharacter(String text) {
        if (TextUtils.isEmpty(text)) return text;
        return text.replaceAll("\t", " ");
    }
}
