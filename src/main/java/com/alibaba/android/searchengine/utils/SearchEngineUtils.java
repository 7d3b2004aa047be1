/*
 * String and thread helpers for the search engine, several backed by the native Searcher.
 * convert2Pinyin and highlightAbstract encode text as bytes, call native code and decode the
 * result, returning the original text if that fails. string2Bytes and bytes2String convert with
 * UTF-8 and return null for empty or null input. encrypt hashes a device description to hex, and
 * the run methods hand runnables to named AndTools threads.
 */
package com.alibaba.android.searchengine.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.searchengine.jni.Searcher;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for searching.
 *
 */
public class SearchEngineUtils {

    private static final String SEARCH_INDEX_BUILD_THREAD_NAME = "SearchIndexBuild";
    private static final String SEARCH_TASK_THREAD_NAME = "SearchTask";

    /**
     * ASCII letters and digits are copied with upper case lowered, so "Ab1" becomes "ab1". Any
     * other char is converted alone by Searcher.convertPinyin. If any conversion throws, the whole
     * input is returned unchanged, never a partial result.
     */
    public static String convert2Pinyin(String words) {
        if (words == null) {
            return words;
        }

        StringBuilder sb = new StringBuilder();
        char c;

        for (int i = 0; i < words.length(); i++) {
            c = words.charAt(i);

            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                if (c >= 'A' && c <= 'Z') {
                    c = Character.toLowerCase(c);
                }
                sb.append(c);
                continue;
            }

            try {
                byte[] ch = words.substring(i, i + 1).getBytes();
                String curPinyin = new String(Searcher.convertPinyin(ch), "utf-8");
                sb.append(curPinyin);
            } catch (Throwable e) {
                return words;
            }
        }

        return sb.toString();
    }

    /**
     * Empty or null input gives null, not an empty array.
     */
    public static byte[] string2Bytes(String word) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }

        byte[] result = null;


        try {
            result = word.getBytes("utf8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return result;
    }

    public static String bytes2String(byte[] words) {
        String result = null;
        if (words == null) {
            return result;
        }

        try {
            result = new String(words, "utf8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return result;
    }

    /**
     * Returns the MD5 of the device description as lowercase hex, so the same device always gives
     * the same string; an empty string is returned if MD5 is unavailable.
     */
    public static String encrypt() {
        String s = getDeviceInfo();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException ignore) {
        }
        return "";
    }

    @TargetApi(8)
    private static String getDeviceInfo() {
        DDStringBuilder deviceInfo = new DDStringBuilder();
        // The ABI part is a fixed literal, so the result varies only with model, board, hardware
        // and device.
        deviceInfo.append(Build.MODEL).append("/")
                .append("armeabi-v7a").append("/")
                .append(Build.BOARD).append("/")
                .append(Build.HARDWARE).append("/")
                .append(Build.DEVICE);
        return deviceInfo.toString();
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255, and values below 0x10 get a leading zero,
     * so each byte yields two digits: 0x0A gives "0a" and -1 gives "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        final DDStringBuilder hex = new DDStringBuilder(2 * bytes.length);
        for (final byte b : bytes) {
            int i = b & 0xFF;
            if (i < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }

    /**
     * Uses "red", which the next overload wraps as "<red>" and "</red>".
     */
    public static String highlightAbstract(String oriText, String keyWord, int maxSize) {
        return highlightAbstract(oriText, keyWord, maxSize, "red");
    }

    public static String highlightAbstract(String oriText, String keyWord, int maxSize, String colorStr) {
        if (!TextUtils.isEmpty(colorStr)) {
            return highlightAbstract(oriText, keyWord, maxSize, "<" + colorStr + ">", "</" + colorStr + ">");
        } else {
            // An empty color falls back to the three-argument overload, which supplies "red".
            return highlightAbstract(oriText, keyWord, maxSize);
        }
    }

    /**
     * The original text is returned if any string is empty, maxSize is below 1, the native call
     * yields null or empty, or an encoding or null-pointer exception is caught.
     */
    public static String highlightAbstract(String oriText, String keyWord, int maxSize, String highlightStart, String highlightEnd) {
        if (!TextUtils.isEmpty(oriText) && !TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(highlightStart) && !TextUtils.isEmpty(highlightEnd) && maxSize >= 1) {
            String res = null;
            try {
                byte[] temp = Searcher.highlight(oriText.getBytes("utf-8"), keyWord.getBytes("utf-8"), maxSize, highlightStart.getBytes("utf-8"), highlightEnd.getBytes("utf-8"));
                if (temp != null) {
                    res = new String(temp, "utf-8");
                }
            } catch (UnsupportedEncodingException ignore) {
                SearchEngineStatisticsUtils.trace(ignore.getMessage());

            } catch (NullPointerException ignore) {
                SearchEngineStatisticsUtils.trace(ignore.getMessage());

            }

            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }
        return oriText;
    }

    public static void runInIndexBuildThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // A null runnable is ignored; index builds and search tasks use separately named AndTools
        // threads with different second arguments.
        AndTools.createThread(SEARCH_INDEX_BUILD_THREAD_NAME, 1).start(runnable);
    }

    public static void runInSearchTaskThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        AndTools.createThread(SEARCH_TASK_THREAD_NAME, 12).start(runnable);
    }
}
