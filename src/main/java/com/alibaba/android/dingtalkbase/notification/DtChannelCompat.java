/*
 * Keeps the app's notification channels matching their intended sounds on API 26 and above,
 * handing version-specific work to the ICompat held in a static field. compatChannelSound checks
 * an existing channel's sound and asks the compat to repair it when the sound is an
 * android.resource path of this app that Sound reports invalid. Each success is remembered per
 * channel in a concurrent map. getOrCreateChannel returns the system channel when its sound equals
 * the wanted URI; otherwise it recreates the channel through DtChannelFactory up to ten times.
 * recreateCurrentVersion invalidates a channel and rebuilds it through DtChannelManager.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;

public class DtChannelCompat {
    private static transient IpChange $ipChange;

    /**
     * Every channel-id, sound-URI, init, invalidate and repair call goes through this one
     * instance, including the ids DtChannelFactory uses to create, find and delete channels.
     */
    private static ICompat compat = new VersionCompatV2();

    /**
     * Records channels whose sound was confirmed or repaired. Only true is ever stored, so a
     * channel whose check or repair failed is checked again on the next call. The map is
     * concurrent so callers on different threads can share it.
     */
    private static ConcurrentHashMap<DtChannel, Boolean> channelSoundSupport = new ConcurrentHashMap<>(8);

    /**
     * 兼容不支持的声音，文件缺失或者其他原因
     *
     * @param channel channel
     */
    static void compatChannelSound(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38920")) {
            ipChange.ipc$dispatch("38920", new Object[]{channel});
            return;
        }
        if (channel == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // A cached true skips all work; a missing entry means the channel has not been confirmed
        // yet.
        Boolean isSupport = channelSoundSupport.get(channel);
        if (isSupport != null && isSupport) {
            return;
        }
        
        // beforeCompat runs on every call for an unconfirmed channel, before the check and
        // whatever its result.
        compat.beforeCompat(channel);
        if (isChannelSoundSupported(channel)) {
            DtChannelUtils.trace("sound uri support");
            channelSoundSupport.put(channel, true);
        } else {
            boolean ret = compat.doCompat(channel);
            if (ret) {
                channelSoundSupport.put(channel, true);
                // After a repair, DtChannelManager's cached channel objects are cleared so that
                // later lookups go back to the system.
                DtChannelManager.getInstance().clearChannelCache();
            } else {
                DtChannelUtils.trace("channel sound compat failed.");
            }
        }
    }

    private static boolean isChannelSoundSupported(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39016")) {
            return (Boolean) ipChange.ipc$dispatch("39016", new Object[]{channel});
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel systemChannel = DtChannelFactory.findSystemChannel(channel);
        // With no system channel there is nothing to verify, so the sound counts as supported.
        if (systemChannel == null) {
            return true;
        }
        try {
            Uri sound = systemChannel.getSound();
            if (sound == null || TextUtils.isEmpty(sound.toString())) return true;
            // 非本应用的资源不知道是否真实有效，直接判定为有效。
            if (!TextUtils.equals(sound.getHost(), DingtalkBase.getInstance().getApplication().getPackageName())) {
                // A sound hosted by another package cannot be checked here and counts as valid.
                return true;
            }
            //只针对特殊声音做处理
            if (TextUtils.equals(sound.getScheme(), ContentResolver.SCHEME_ANDROID_RESOURCE) && TextUtils.equals(sound.getHost(), DingtalkBase.getInstance().getApplication().getPackageName())) {
                // The leading slash is stripped before Sound checks the path, so a path of /a/b is
                // tested as a/b.
                String path = sound.getPath();
                if (path != null && path.startsWith("/")) {
                    // Only an invalid raw path returns false; a null path or one without a leading
                    // slash counts as supported.
                    if (!Sound.isSoundRawPathValid(path.substring(1))) {
                        DtChannelUtils.trace(StringUtils.getAppendString("channel sound uri invalid:", sound.toString()));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the sound counts as supported, so a failed check never
            // leads to a repair.
            DtChannelUtils.trace(StringUtils.getAppendString("isChannelSoundSupport exception:", channel.name()));
            return true;
        }
        return true;
    }

    public static String getChannelId(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38931")) {
            return (String) ipChange.ipc$dispatch("38931", new Object[]{channel});
        }
        return compat.getChannelId(channel);
    }

    public static Uri getMusicByType(int channel, int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38941")) {
            return (Uri) ipChange.ipc$dispatch("38941", new Object[]{channel, type});
        }
        Sound sound = Sound.fromValue(type);
        return sound == null ? null : getSoundUri(sound.getRawFilePath());
    }

    /**
     * 返回一个指定的有效的channel，不存在的话，尝试进行搞一个
     *
     * @param channel 目标channel
     * @param sound   期望的声音
     * @return NotificationChannel
     */
    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    public static NotificationChannel getOrCreateChannel(DtChannel channel, Sound sound) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38953")) {
            return (NotificationChannel) ipChange.ipc$dispatch("38953", new Object[]{channel, sound});
        }
        // Requires both the device SDK and the app's target SDK to be 26 or above; otherwise null.
        if (!isSupportChannel()) {
            return null;
        }
        if (channel == null) {
            DtChannelUtils.trace(" getOrCreateChannel failed, channel null");
            return null;
        }
        NotificationChannel systemChannel = getSystemChannel(channel);
        // 纠错，找到channel声音与期望的是一致的
        Uri soundUri = compat.getSoundUri(sound == null ? null : sound.getRawFilePath());
        if (systemChannel != null && DtChannelUtils.isUriEqual(soundUri, systemChannel.getSound())) {
            if (LocalNotificationCompat.isSetImportance()) {
                // This changes only the returned object; it is not passed back to
                // createNotificationChannel here.
                systemChannel.setImportance(NotificationManagerCompat.IMPORTANCE_DEFAULT);
            }
            return systemChannel;
        }
        // Defaults used when no channel exists are true and IMPORTANCE_HIGH. An existing channel's
        // shouldVibrate value is passed as createChannel's isVibrate, and its importance is passed
        // along too.
        boolean isSetLightsEnable = true;
        int replacedImportance = NotificationManagerCompat.IMPORTANCE_HIGH;
        if (systemChannel != null) {
            isSetLightsEnable = systemChannel.shouldVibrate();
            replacedImportance = systemChannel.getImportance();
        }
        // Each attempt creates the channel with the wanted sound, reads it back from the system
        // and accepts it only if the sound matches. On a mismatch the compat's invalid runs before
        // the next attempt. After ten failures the method traces and returns null.
        for (int creatTime = 0; creatTime < 10; creatTime++) {
            DtChannelFactory.createChannel(channel, false, soundUri, isSetLightsEnable, replacedImportance);
            NotificationChannel newChannel = DtChannelFactory.findSystemChannel(channel);
            if (newChannel != null && DtChannelUtils.isUriEqual(soundUri, newChannel.getSound())) {
                // A matching channel is cached in DtChannelManager before it is returned.
                DtChannelManager.getInstance().cacheChannel(channel, newChannel);
                return newChannel;
            } else {
                //对比声音 不一致
                compat.invalid(channel);
            }
        }
        DtChannelUtils.trace(" getOrCreateChannel failed, no channel valid found");
        return null;
    }

    /**
     * 寻找或者为声音搞一个对应的Uri
     *
     * @param soundPath 默认的Sound或者自定义uri
     * @return 可以有效识别的音乐 Uri
     */
    public static Uri getSoundUri(String soundPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38969")) {
            return (Uri) ipChange.ipc$dispatch("38969", new Object[]{soundPath});
        }
        return compat.getSoundUri(soundPath);
    }

    /**
     * 从notification 系统中获取
     *
     * @param channel 目标channel
     * @return NotificationChannel
     */
    public static NotificationChannel getSystemChannel(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38985")) {
            return (NotificationChannel) ipChange.ipc$dispatch("38985", new Object[]{channel});
        }
        return DtChannelFactory.findSystemChannel(channel);
    }

    public static void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39006")) {
            ipChange.ipc$dispatch("39006", new Object[0]);
            return;
        }
        // The compat is initialised only on API 26 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        compat.init();
    }

    public static boolean isSupportChannel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39042")) {
            return (Boolean) ipChange.ipc$dispatch("39042", new Object[0]);
        }
        // True only when both the running SDK and the application's targetSdkVersion are at least
        // O (26).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CommonUtils.getTargetSdkVersion(DingtalkBase.getInstance().getApplication()) >= Build.VERSION_CODES.O;
    }

    /**
     * 尝试重新create 一个channel
     *
     * @param channel 目标channel
     * @return NotificationChannel
     */
    public static NotificationChannel recreateCurrentVersion(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39058")) {
            return (NotificationChannel) ipChange.ipc$dispatch("39058", new Object[]{channel});
        }
        if (isSupportChannel()) {
            // Invalidation runs before the manager's getOrCreateChannel, whose result is returned;
            // when channels are not supported, nothing happens and null is returned.
            compat.invalid(channel);
            return DtChannelManager.getInstance().getOrCreateChannel(channel);
        }
        return null;
    }
}
