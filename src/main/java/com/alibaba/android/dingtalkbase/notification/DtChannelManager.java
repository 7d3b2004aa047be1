/*
 * Keeps one process-wide manager that hands out Android notification channels for DtChannel values
 * and for caller-defined custom keys. getChannel builds a channel lazily through DtChannelFactory,
 * seeding sound and vibration from old cloud settings when the system has no such channel yet. It
 * keeps the result in channelCache until removeChannel or clearChannelCache evicts it. Each
 * channel method is synchronized on the single instance. It returns null or does nothing below API
 * 26, or when the config switch is off and the app targets an SDK below 26.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public class DtChannelManager {
    private static transient IpChange $ipChange;
    private volatile static DtChannelManager instance;

    /**
     * Holds one NotificationChannel per DtChannel. A missing or null entry makes getChannel and
     * getOrCreateChannel build a new one, and removeChannel evicts the entry after deleting the
     * system channel.
     */
    private HashMap<DtChannel, NotificationChannel> channelCache;

    // 每个自定义 key 最后生效的 channelId
    private HashMap<String, String> customChannelIds;
    private Application application;

    private DtChannelManager() {
        // The application is read once, when the first getInstance call constructs the manager,
        // and every later target-SDK check uses that value.
        application = DingtalkBase.getInstance().getApplication();
        channelCache = new HashMap<>(16);
        customChannelIds = new HashMap<>(8);
    }

    /**
     * 是不是可以修改渠道
     */
    private boolean isChannelEnabled() {
        // Here and in each other method that starts this way, when AndroidInstantRuntime reports
        // support for the method id, the arguments go to ipChange.ipc$dispatch and its result is
        // returned instead of running the body below.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39321")) {
            return ((Boolean)ipChange.ipc$dispatch("39321", new Object[]{this})).booleanValue();
        }
        try {
            // The switch defaults to true. Any Throwable from the config lookup is traced and
            // counted as off, so channel work then depends only on the target SDK check.
            return AppConfigUtils.getBoolean("study_notification_channel_enable", true);
        } catch (Throwable e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("isChannelEnabled failed error=", e.getMessage()));
            return false;
        }
    }

    /**
     * The whole method is synchronized on the class, so two first callers cannot build two
     * managers.
     */
    public synchronized static DtChannelManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39290")) {
            return (DtChannelManager)ipChange.ipc$dispatch("39290", new Object[0]);
        }
        if (instance == null) {
            instance = new DtChannelManager();
        }

        return instance;
    }

    /**
     * 创建一个渠道(如果已经存在，则直接返回)
     */
    @Nullable
    synchronized NotificationChannel getOrCreateChannel(@NonNull DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39259")) {
            return (NotificationChannel)ipChange.ipc$dispatch("39259", new Object[]{this, channel});
        }
        if (channel == null) {
            return null;
        }
        //Android 8.0以下没有notificationChannel
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        // Returns null only when the switch is off and the target SDK is below 26 together; either
        // condition alone keeps channels in use. getChannel, getCustomChannel and removeChannel
        // use the same gate.
        if (!isChannelEnabled() && CommonUtils.getTargetSdkVersion(application) < 26) {
            return null;
        }
        // Unlike getChannel, this path never looks at the system channel or cloud settings. A
        // cache miss is filled with the same fixed arguments getChannel uses when no old setting
        // applies: true, null, true, IMPORTANCE_HIGH.
        NotificationChannel notificationChannel = channelCache.get(channel);
        if (notificationChannel == null) {
            notificationChannel = DtChannelFactory.createChannel(channel, true, null, true, NotificationManager.IMPORTANCE_HIGH);
            channelCache.put(channel, notificationChannel);
        }
        return notificationChannel;
    }

    synchronized void clearChannelCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39313")) {
            ipChange.ipc$dispatch("39313", new Object[]{this});
            return;
        }
        channelCache.clear();
    }

    /**
     * 把渠道放到缓存
     *
     * @param channel 枚举
     * @param notificationChannel 渠道
     */
    synchronized void cacheChannel(DtChannel channel, NotificationChannel notificationChannel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39335")) {
            ipChange.ipc$dispatch("39335", new Object[]{this, channel, notificationChannel});
            return;
        }
        // A null DtChannel is ignored, but a null NotificationChannel is stored; getChannel then
        // treats that entry as a miss and creates the channel again.
        if (channel != null) {
            channelCache.put(channel, notificationChannel);
        }
    }

    /**
     * 根据type或者从channels里面取出对应type的channel
     */
    @Nullable
    public synchronized NotificationChannel getChannel(@NonNull DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39218")) {
            return (NotificationChannel)ipChange.ipc$dispatch("39218", new Object[]{this, channel});
        }
        if (channel == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        if (!isChannelEnabled() && CommonUtils.getTargetSdkVersion(application) < 26) {
            return null;
        }
        // Existence is checked before DtChannelCompat.compatChannelSound runs, so the branch below
        // sees the system state as it was on entry.
        boolean channelExists = DtChannelFactory.findSystemChannel(channel) != null;
        DtChannelCompat.compatChannelSound(channel);

        NotificationChannel notificationChannel = channelCache.get(channel);
        if (notificationChannel == null) {
            boolean createNoAudioChannel = true;
            boolean vibrateNew = true;
            Uri compatUri = null;
            // Old settings are carried over only when both the system channel and the cache entry
            // are absent. Example: a cloud value {"sound":505,"vibrate":0} for Message_At_Me gives
            // Sound_AT_DEFAULT and path "raw/audio_505", with vibrateNew false and
            // createNoAudioChannel false.
            if (!channelExists) {
                DtChannelUtils.SettingModel settingModel = DtChannelUtils.getNotificationSetting(channel);
                if (settingModel != null && DtChannelUtils.isRomShouldCompatSoundSetting()) {
                    int soundValue = settingModel.getSound();
                    // Sound_NONE (value 1) and any value with no Sound, such as 2, both leave
                    // soundPath null.
                    Sound sound = Sound.fromValue(soundValue);
                    String soundPath = sound == null ? null : sound.getRawFilePath();
                    compatUri = DtChannelCompat.getSoundUri(soundPath);
                    vibrateNew = settingModel.hasVibrate();
                    createNoAudioChannel = false;

                    DtChannelUtils.trace(StringUtils.getAppendString(" compat old setting:", compatUri != null ? compatUri.toString() : null, String.valueOf(vibrateNew)));
                } else {
                    DtChannelUtils.trace(" feature: no need compat setting.");
                }
            }

            notificationChannel = DtChannelFactory.createChannel(channel, createNoAudioChannel, compatUri, vibrateNew, NotificationManager.IMPORTANCE_HIGH);
            channelCache.put(channel, notificationChannel);
        }

        // The importance is changed on the cached object itself, so the instance held in
        // channelCache keeps IMPORTANCE_DEFAULT for later callers.
        if (LocalNotificationCompat.isSetImportance()) {
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            LocalNotificationCompat.info(StringUtils.getAppendString("local notification setImportance, channelId:" + channel.getChannelId()));
        }

        return notificationChannel;
    }

    /**
     * 根据type或者从channels里面取出对应type的channelId
     */
    @Nullable
    public String getChannelId(@NonNull DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39242")) {
            return (String)ipChange.ipc$dispatch("39242", new Object[]{this, channel});
        }
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        // A null channel or any of getChannel's gates yields null here.
        NotificationChannel notificationChannel = getChannel(channel);

        if (notificationChannel != null) {
            return notificationChannel.getId();
        }
        return null;
    }

    /**
     * 自定义notification channel
     *
     * @see DtChannelGroup
     */
    @Nullable
    public synchronized String getCustomChannel(String channelKey, String channelId, DtChannelGroup group, String name, Uri uri, final String description) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39275")) {
            return (String)ipChange.ipc$dispatch("39275", new Object[]{this, channelKey, channelId, group, name, uri, description});
        }
        // channelKey may be null or empty, since HashMap accepts a null key; only channelId, group
        // and name are required.
        if (TextUtils.isEmpty(channelId) || group == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        if (!isChannelEnabled() && CommonUtils.getTargetSdkVersion(application) < 26) {
            return null;
        }

        // customChannelIds lives only in memory, so the first call for a key after the manager is
        // created always takes the create path. Example for key "k": "c1" creates c1, "c1" again
        // does nothing, then "c2" deletes c1 and creates c2.
        String oldChannelId = customChannelIds.get(channelKey);
        // With an unchanged id the system channel is not touched, so a new name, group, uri or
        // description passed with the same id is not applied.
        if (!TextUtils.equals(oldChannelId, channelId)) {
            customChannelIds.put(channelKey, channelId);
            DtChannelFactory.deleteChannelById(oldChannelId);
            DtChannelFactory.createCustomChannel(channelId, group, name, NotificationManager.IMPORTANCE_HIGH, uri, description);
        }
        return channelId;
    }

    /**
     * 删除该渠道
     */
    public synchronized void removeChannel(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39344")) {
            ipChange.ipc$dispatch("39344", new Object[]{this, channel});
            return;
        }
        if (channel == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (!isChannelEnabled() && CommonUtils.getTargetSdkVersion(application) < 26) {
            return;
        }
        // The system channel is deleted before the cache entry is removed, and the next getChannel
        // for this value builds a fresh NotificationChannel.
        DtChannelFactory.deleteChannel(channel);
        channelCache.remove(channel);
    }

}
