/*
 * Static playback helpers: a random UUID string per player, and a check for HLS playlist URLs by
 * file extension.
 */
package com.calteno.open.mediacore;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.UUID;

public class MediaUtils {

    public static String generatePlayerUserData() {
        return "" + UUID.randomUUID();
    }

    public static boolean isM3U8Video(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int lastDot = url.lastIndexOf(".");
        if (lastDot < 0) {
            return false;
        }
        // The extension is everything after the last dot, lower-cased. "live.M3U8" gives "m3u8"
        // and matches, while "live.m3u8?x=1" gives "m3u8?x=1" and does not.
        String ext = url.substring(lastDot + 1).toLowerCase(Locale.ENGLISH);
        return "m3u8".equals(ext) || "m3u".equals(ext);
    }
}
