/*
 * Finds a channel string for the installed APK and caches it in a static field. getChannel passes
 * the APK path to resolveChannel, which reads the v2 signing-block pair or, for v1-only APKs, the
 * ZIP end-of-central-directory comment, and falls back to defaultChannel. Call setDefaultChannel
 * before the first lookup, since the cached value is returned from then on.
 */
package com.calteno.open.foundation.utils.channel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ChannelHelper {
    private static @Nullable String channel;
    private static String defaultChannel = "";

    /**
     * 解析渠道号
     * */
    private static @Nullable String resolveChannel(@Nullable String apkSource) {

        if (TextUtils.isEmpty(apkSource)) {
            return null;
        }

        // This cache check comes after the empty-path test, so an empty path yields null even when
        // a value is cached.
        if (channel != null) return channel;

        try {
            Apk apk = ApkParser.parser(apkSource);

            // A v2 APK wins over v1: a v2 APK lacking the pair gets the default, not the v1
            // comment.
            if (apk.isV2()) {
                channel = readV2Channel(apk);
            } else if (apk.isV1()) {
                channel = readV1Channel(apk);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(channel)) {
            channel = defaultChannel;
        }

        Logger.d("ChannelHelper", "渠道号为 " + channel);

        return channel;
    }

    /**
     * 从 EOCD 注释区读取渠道号
     * */
    private static @Nullable String readV1Channel(@NonNull Apk apk) {
        ByteBuffer end = apk.getEndOfCentralDirectory().getData();

        // The ZIP end-of-central-directory record stores the comment length at offset 20 and the
        // comment itself from offset 22.
        short commentLength = end.getShort(20);

        if (commentLength == 0) return null;

        byte[] bytes = new byte[commentLength];
        ((Buffer) end).position(22);
        end.get(bytes);

        return new String(bytes);
    }

    /**
     * 从签名块键值对中读取渠道号
     * */
    private static @Nullable String readV2Channel(@NonNull Apk apk) {
        if (apk.getApkSigningBlock() == null) return null;

        ByteBuffer byteBuffer = apk.getApkSigningBlock().getPair().get(0x7109871f);

        if (byteBuffer == null) return null;

        return new String(byteBuffer.array());
    }

    public static @Nullable String getChannel(@NonNull Context context) {
        if (context.getApplicationInfo() == null) return null;
        return resolveChannel(context.getApplicationInfo().sourceDir);
    }

    public static void setDefaultChannel(@NonNull String defaultChannel) {
        ChannelHelper.defaultChannel = defaultChannel;
    }
}
