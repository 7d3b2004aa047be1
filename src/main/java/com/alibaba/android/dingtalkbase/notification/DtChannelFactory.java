/*
 * Creates, looks up and deletes system notification channels and their groups through
 * NotificationManager; below API 26 every method does nothing and returns null or nothing.
 * createChannel builds a channel for a DtChannel with lights on. It takes vibration, importance
 * and sound either from the channel's defaults (needAjust true) or from the caller's values,
 * registers the channel's group first and then the channel. createCustomChannel does the same for
 * any id, name and sound. Ids of DtChannel values always come from DtChannelCompat.getChannelId,
 * so create, find and delete agree. When LocalNotificationCompat.isSetImportance is on, both
 * create methods force IMPORTANCE_DEFAULT.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 工厂方法
 */
public class DtChannelFactory {
    private static transient IpChange $ipChange;

    /**
     * Package-private constructor; every member is static.
     */
    DtChannelFactory() {}

    /**
     * 构建一个NotificationChannel
     * @param channel    channel enum类
     * @param needAjust  是否使用channel的默认配置
     * @param customSound 用户指定的声音
     * @param isVibrate 是否震动
     * @param importance 通知重要性
     */
    @SuppressLint("WrongConstant")
    @Nullable
    static NotificationChannel createChannel(@NonNull DtChannel channel, boolean needAjust, Uri customSound, boolean isVibrate, int importance) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39118")) {
            return (NotificationChannel) ipChange.ipc$dispatch("39118", new Object[]{channel, needAjust, customSound, isVibrate, importance});
        }
        // A null channel, or an SDK below 26, returns null without creating anything.
        if (channel == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        DtChannelUtils.trace(StringUtils.getAppendString("create channel:", DtChannelCompat.getChannelId(channel)));
        Context applicationContext = DingtalkBase.getInstance().getApplication();
        String name = applicationContext.getString(channel.nameRes);
        // Example: Download with needAjust true gets its own IMPORTANCE_DEFAULT. With needAjust
        // false it gets the caller's value, such as the IMPORTANCE_HIGH default in
        // getOrCreateChannel. The next line replaces either with IMPORTANCE_DEFAULT when
        // isSetImportance is on.
        int replacedImportance = needAjust ? channel.importance : importance;
        replacedImportance = LocalNotificationCompat.isSetImportance() ? NotificationManagerCompat.IMPORTANCE_DEFAULT : replacedImportance;
        NotificationChannel pro = new NotificationChannel(DtChannelCompat.getChannelId(channel), name, replacedImportance);
        // 设置指示灯
        pro.enableLights(true);
        // 设置震动
        pro.enableVibration(needAjust ? true : isVibrate);
        // With needAjust the sound is the channel's default Sound: the IM default for the three
        // listed IM channels and for any unlisted channel, special for Message_Vip, and at for
        // Message_At_Me. Otherwise customSound is used as given, even when null. Mute and Download
        // always get no sound and no vibration, overriding the vibration set above.
        switch (channel) {
            case Message:
            case Message_At_Me_IM:
            case Message_Vip_IM:
                pro.setSound(needAjust ? toSoundUri(Sound.Sound_IM_DEFAULT.getRawFilePath()) : customSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
            case Message_Vip:
                pro.setSound(needAjust ? toSoundUri(Sound.Sound_SPECIAL_DEFAULT.getRawFilePath()) : customSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
            case Message_At_Me:
                pro.setSound(needAjust ? toSoundUri(Sound.Sound_AT_DEFAULT.getRawFilePath()) : customSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
            case Mute:
                pro.setSound(null, null);
                pro.enableVibration(false);
                break;
            case Download:
            	pro.enableVibration(false);
            	pro.setSound(null, null);
                break;
            default:
                pro.setSound(needAjust ? toSoundUri(Sound.Sound_IM_DEFAULT.getRawFilePath()) : customSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
        }
        DtChannelGroup group = channel.group;
        // The group is registered with the system before the channel that names it.
        if (group != null) {
            NotificationChannelGroup channelGroup = createChannelGroup(group);
            if (channelGroup != null) {
                pro.setGroup(channelGroup.getId());
            }
        }
        NotificationManager mNM = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // For an id that already exists, the system keeps the sound and vibration it has stored,
        // so the returned object can differ from the registered channel.
        mNM.createNotificationChannel(pro);
        return pro;
    }

    /**
     * 创建自定义主题的channel
     *
     * @param channelId   channelId
     * @param group       所属分组
     * @param name        名字
     * @param importance  重要度
     * @param customSound 声音
     * @param description dec
     * @return channel
     */
    @SuppressLint("WrongConstant")
    @Nullable
    static NotificationChannel createCustomChannel(String channelId, DtChannelGroup group, String name, int importance, Uri customSound, String description) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39084")) {
            return (NotificationChannel) ipChange.ipc$dispatch("39084", new Object[]{channelId, group, name, importance, customSound, description});
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // An empty id or name returns null before any system call.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(name)) {
            return null;
        }
        Context applicationContext = DingtalkBase.getInstance().getApplication();
        importance = LocalNotificationCompat.isSetImportance() ? NotificationManagerCompat.IMPORTANCE_DEFAULT : importance;
        NotificationChannel pro = new NotificationChannel(channelId, name, importance);
        // 设置指示灯
        pro.enableLights(true);
        // 设置震动
        pro.enableVibration(true);
        // A null customSound gives a channel with no sound; the description is set exactly as
        // passed.
        pro.setSound(customSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        pro.setDescription(description);
        if (group != null) {
            NotificationChannelGroup channelGroup = createChannelGroup(group);
            if (channelGroup != null) {
                pro.setGroup(channelGroup.getId());
            }
        }
        NotificationManager mNM = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.createNotificationChannel(pro);
        return pro;
    }

    @Nullable
    private static NotificationChannelGroup createChannelGroup(@NonNull DtChannelGroup group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39144")) {
            return (NotificationChannelGroup) ipChange.ipc$dispatch("39144", new Object[]{group});
        }
        // Runs on every channel creation, re-registering the group with its name read again from
        // the resource.
        if (group == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Context applicationContext = DingtalkBase.getInstance().getApplication();
        NotificationManager mNM = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = applicationContext.getString(group.nameRes);
        NotificationChannelGroup groupRet = new NotificationChannelGroup(group.id, name);
        mNM.createNotificationChannelGroup(groupRet);
        return groupRet;
    }

    /**删除channel
     * @param channel 删除channel 对应 channel id
     */
    static void deleteChannel(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39153")) {
            ipChange.ipc$dispatch("39153", new Object[]{channel});
            return;
        }
        if (channel == null) {
            return;
        }
        // The id comes from DtChannelCompat, so the id deleted matches the one used at creation.
        deleteChannelById(DtChannelCompat.getChannelId(channel));
    }

    /**删除一个 channel
     * @param channelId  需要删除的 channel id
     */
    static void deleteChannelById(String channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39162")) {
            ipChange.ipc$dispatch("39162", new Object[]{channelId});
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Empty ids are ignored.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        DtChannelUtils.trace(StringUtils.getAppendString("delete channel:", channelId));
        Context applicationContext = DingtalkBase.getInstance().getApplication();
        NotificationManager mNM = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.deleteNotificationChannel(channelId);
    }

    /**寻找一个已经存在的channel
     * @param channel 需要find的 channel
     * @return NotificationChannel
     */
    static NotificationChannel findSystemChannel(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39169")) {
            return (NotificationChannel) ipChange.ipc$dispatch("39169", new Object[]{channel});
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Context applicationContext = DingtalkBase.getInstance().getApplication();
        NotificationManager mNM = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no channel with this id is registered.
        return mNM.getNotificationChannel(DtChannelCompat.getChannelId(channel));
    }

    /**
     * 把声音资源类型转成Uri
     *
     * @param soundPath 需要转换的音乐路径
     * @return Uri
     */
    private static Uri toSoundUri(String soundPath){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39174")) {
            return (Uri) ipChange.ipc$dispatch("39174", new Object[]{soundPath});
        }
        // Uses the same compat mapping as getOrCreateChannel, so default sounds and custom sounds
        // from the same path give comparable URIs.
        return DtChannelCompat.getSoundUri(soundPath);
    }
}
