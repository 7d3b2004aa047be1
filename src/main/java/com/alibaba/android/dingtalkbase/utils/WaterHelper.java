/*
 * Builds watermark text from an intro and a trailing text, and derives a padding value from the
 * result's length. setWaterText drives the flow: filterEmoji cleans the intro, both parts are cut
 * to fixed lengths, and the text and padding are returned in a WaterResult. filterEmoji keeps a
 * char only if it passes isValidXmlChar and filter finds no match for it in the shared compiled
 * pattern. The pattern is the only static state and is never reassigned.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理水印文字
 *
 */
public class WaterHelper {
    /**
     * Compiled once and reused on every call, and filter only asks whether a match exists anywhere
     * in its input.
     */
    private static Pattern emojiPattern = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2100-\u21ff]|[\u2300-\u23ff]|[\u2500-\u25ff]|[\u2600-\u27ff]|[\u2b00-\u2bff]|[\u20e3\u21aa\u21a9\u00a9\u00ae\u3299\u3297\u2934\u2935\u3030\u303d\u24c2]",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Returns true only for a non-empty string made entirely of A-Z or a-z. A digit, space or any
     * other char makes it false.
     */
    private static boolean isAsciiLetters(String waterText) {
        if (TextUtils.isEmpty(waterText)) {
            return false;
        }
        for (char ch : waterText.toCharArray()) {
            if (!(ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否包含emoji
     */
    public static boolean filter(String waterText) {
        // Blank input and any exception during matching both yield false, so a failure reads as no
        // emoji.
        try {
            if (StringUtils.isBlank(waterText)) {
                return false;
            }
            boolean isEmoji = false;
            Matcher matcher = emojiPattern.matcher(waterText);
            if (matcher.find()) {
                isEmoji = true;
            }
            return isEmoji;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 过滤表情符号
     */
    public static String filterEmoji(String text) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        // Goes char by char, so filter sees each char as its own one-char string.
        for (int i = 0, length = text.length(); i < length; i++) {
            char ch = text.charAt(i);
            if (isValidXmlChar(ch)) {
                if (!filter(String.valueOf(ch))) {
                    sb.append(ch);
                }
            }
        }
        return sb.toString();
    }

    @NonNull
    public static WaterResult setWaterText(String waterIntro, String waterText, int fontSize) {
        WaterResult waterResult = new WaterResult();
        int tmpWidth = waterIntro == null ? 0 : waterIntro.length();
        if (tmpWidth > 0) {
            waterIntro = filterEmoji(waterIntro);
            int introLength = waterIntro.length();
            // An intro longer than 6 chars is cut to 6. Pure ASCII letters keep the start, so
            // "abcdefgh" becomes "abcdef", while any other intro keeps the end, so "abc12345"
            // becomes "c12345".
            if (introLength > 6) {
                if (isAsciiLetters(waterIntro)) {
                    waterIntro = waterIntro.substring(0, 6);
                } else {
                    waterIntro = waterIntro.substring(introLength - 6, introLength);
                }
            }
        }
        if (!TextUtils.isEmpty(waterText)) {
            // A null intro becomes "" so that concatenation never produces "null".
            waterIntro = waterIntro == null ? "" : waterIntro;
            int textLength = waterText.length();
            // Only the last 4 chars of the text are appended, so "A1B2C3D4" contributes "C3D4".
            if (textLength > 4) {
                waterIntro += waterText.substring(textLength - 4, textLength);
            } else {
                waterIntro += waterText;
            }
        }
        // 按最终水印文字长度计算内边距
        int textWidth = waterIntro == null ? 0 : waterIntro.length();
        // Adds 5 dp per char of the final text to the incoming size. For example, fontSize 30 with
        // a 10-char text where 5 dp is 10 px gives 130, and an empty text leaves the size
        // unchanged.
        fontSize += textWidth > 0 ? textWidth * ResHelper.dpToPxI(5.0F) : 0;
        waterResult.waterText = waterIntro;
        waterResult.fontPadding = fontSize;
        return waterResult;
    }

    /**
     * 判断字符是否是合法的XML字符（另外允许 0x0）
     */
    private static boolean isValidXmlChar(char ch) {
        // Accepts tab, newline, carriage return, 0x0 and the listed ranges, and filterEmoji drops
        // any other control char.
        return ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD || ch >= 0x20 && ch <= 0xD7FF || ch >= 0xE000 && ch <= 0xFFFD || ch >= 0x10000 && ch <= 0x10FFFF;
    }

    /**
     * waterText is null when the intro is null and the text is empty, and fontPadding holds the
     * font size plus the per-char increase.
     */
    public static class WaterResult {
        public String waterText;
        public int fontPadding;
    }
}
