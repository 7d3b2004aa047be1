/*
 * Holds one message's original text, its auto and manual translations and its atOpenIds map, and
 * turns each text into parser input on demand.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mdrender.util.MdStringUtils;

import java.util.Map;

public class TranslateContext {
    public Map<Long, String> atOpenIds;
    public String text;
    public String autoTranslateText;
    public String menualTranslateText;


    /**
     * Each getter returns null for a null or empty string and otherwise passes the string through
     * MdStringUtils.getParseString together with atOpenIds.
     */
    public String getDisplayAutoTranslateText() {
        if (TextUtils.isEmpty(autoTranslateText)) {
            return null;
        }
        return MdStringUtils.getParseString(autoTranslateText, atOpenIds);
    }

    public String getDisplayMenualTranslateText() {
        if (TextUtils.isEmpty(menualTranslateText)) {
            return null;
        }
        return MdStringUtils.getParseString(menualTranslateText, atOpenIds);
    }

    public String getDisplayText() {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return MdStringUtils.getParseString(text, atOpenIds);
    }
}
