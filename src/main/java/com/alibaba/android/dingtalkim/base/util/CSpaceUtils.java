/*
 * Decides whether a file suffix can be shown as an image or video bubble in IM. Each public check
 * first reads remote switches through AguaEntry and returns false as soon as one is off. It then
 * matches the suffix against a fixed extension list through matchesAnyPattern.
 */
package com.alibaba.android.dingtalkim.base.util;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;

import java.util.regex.Pattern;

public class CSpaceUtils {

    /**
     * 支持图片气泡的后缀名
     */
    private static final String[] imageExtensions = new String[]{
            "bmp",
            "png",
            "jpg",
            "jpeg",
            "webp",
            "ico",
            "tiff",
            "tif",
            "tga"
    };

    /**
     * 支持视频气泡的后缀名
     */
    private static final String[] videoExtensions = new String[]{
            "3gp",
            "asf",
            "avi",
            "dat",
            "dv",
            "flv",
            "f4v",
            "m2t",
            "m3u8",
            "m4v",
            "mj2",
            "mjpeg",
            "mkv",
            "mov",
            "mp4",
            "mpe",
            "mpg",
            "mpeg",
            "mts",
            "qt",
            "rm",
            "rmvb",
            "ts",
            "vob",
            "wmv",
            "webm"
    };

    /**
     * 是否命中
     */
    private static boolean matchesAnyPattern(String text, String[] patterns) {
        // Empty text, or a null or empty pattern list, gives false.
        if (TextUtils.isEmpty(text) || patterns == null || patterns.length == 0) {
            return false;
        }
        // A '*' in a pattern becomes '.*' and the whole text must match, ignoring case; other
        // regex characters keep their regex meaning. The listed extensions contain no '*', so for
        // them this is a case-insensitive exact match: 'JPG' matches 'jpg', but 'photo.jpg'
        // matches nothing.
        String lower = text.toLowerCase();
        for (String pattern : patterns) {
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }
            if (Pattern.compile(pattern.replaceAll("\\*", ".*"), Pattern.CASE_INSENSITIVE).matcher(lower).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持 im 图片气泡
     *
     * @param value 文件后缀
     */
    public static boolean isSupportImBubbleImage(String value) {
        // The switch is read from the cs_gray_function group with true passed as the fallback.
        // When it is off, no suffix counts as supported.
        Boolean isEnable = AguaEntry.getInstance().getDictValue("cs_gray_function", "space_bubble_image_enable", true);
        if (!isEnable) {
            return false;
        }
        return matchesAnyPattern(value, imageExtensions);
    }

    /**
     * 是否支持 im 视频气泡
     *
     * @param value 文件后缀
     */
    public static boolean isSupportImBubbleVideo(String value) {
        // Both switches must be on before the suffix is checked; either one being off returns
        // false.
        Boolean isEnableOnline =  AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_video_preview_online_enable", true);
        if (!isEnableOnline) {
            return false;
        }
        Boolean isEnableLocal =  AguaEntry.getInstance().getDictValue("cs_gray_function", "space_bubble_video_enable", true);
        if (!isEnableLocal) {
            return false;
        }
        return matchesAnyPattern(value, videoExtensions);
    }
}
