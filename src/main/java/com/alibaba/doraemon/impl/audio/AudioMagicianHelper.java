/*
 * Classifies audio URLs by extension: "ogg", in any case, is OPUS_OGG and anything else is COMMON.
 * It can rewrite a URL to match a wanted type. parseToCustomUrl returns the URL unchanged when the
 * types already match, returns null for an empty URL or null type, and otherwise swaps the last
 * extension for ".ogg" or ".amr".
 */
package com.alibaba.doraemon.impl.audio;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.opus.Utils;

public class AudioMagicianHelper {

    /**
     * For example, "a/voice.amr" with OPUS_OGG becomes "a/voice.ogg". A URL without a dot keeps
     * its whole text plus the suffix. One whose only dot is its first character yields just the
     * suffix.
     */
    private static String convertToNormalByDefault(AudioMagicianEx.CustomMediaType type, String url) {
        String prefix = url.lastIndexOf('.') < 0 ? url : parseToFileName(url);
        if (type == AudioMagicianEx.CustomMediaType.OPUS_OGG) {
            return prefix + ".ogg";
        }
        return prefix + ".amr";
    }

    /**
     * A missing or empty scheme counts as local, as do "file" and "content"; the comparison is
     * case-sensitive.
     */
    public static boolean isLocalFile(String arg) {
        Uri uri = Uri.parse(arg);
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || scheme.compareTo("file") == 0
            || scheme.compareTo("content") == 0 ? true : false;
    }

    public static AudioMagicianEx.CustomMediaType parseCustomMediaType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String extension = Utils.getExtention(url);
        return parseToCustomMediaTypeByDefault(url, extension);
    }

    private static AudioMagicianEx.CustomMediaType parseToCustomMediaTypeByDefault(String url, String extension) {
        String lcaseExtension = extension;
        if ("ogg".equalsIgnoreCase(lcaseExtension)) {
            return AudioMagicianEx.CustomMediaType.OPUS_OGG;
        } else {
            return AudioMagicianEx.CustomMediaType.COMMON;
        }
    }

    public static String parseToCustomUrl(String url, AudioMagicianEx.CustomMediaType resultType) {
        AudioMagicianEx.CustomMediaType urlCustomMT = parseCustomMediaType(url);
        if (urlCustomMT == null || resultType == null) {
            return null;
        }
        if (urlCustomMT == resultType) {
            return url;
        }
        return convertToNormalByDefault(resultType, url);
    }

    /**
     * Cuts at the last dot anywhere in the URL, so "x.y.ogg" gives "x.y" and "a.b/c" gives "a". It
     * returns "" when there is no dot or the dot is at index 0.
     */
    public static String parseToFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf('.');
        return index > 0 ? url.substring(0, index) : "";
    }

}
