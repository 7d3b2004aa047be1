package com.alibaba.alimei.sdk.utils;

/**
 * Tells whether text holds Chinese (Han) characters.
 */
public final class ChineseCharUtil {

    private ChineseCharUtil() {
    }

    public static boolean isChinese(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN;
    }

    /**
     * True when the text contains at least one Han character; null or empty text is not Chinese.
     */
    public static boolean isChinese(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isChinese(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
