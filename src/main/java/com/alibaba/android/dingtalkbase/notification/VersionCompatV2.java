/*
 * Builds each DtChannel's id from its base id plus a version suffix, and moves a channel to a new
 * id by removing it and raising its version. A global currentVersion, loaded once by init, is the
 * start version for channels with no stored value. It is also the bound below which beforeCompat
 * deletes old ids. Per-channel versions are cached in channelVersions and saved to preferences
 * under the enum name. doCompat runs invalid, so the next getChannelId returns the raised id.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

/**
 * 处理机制
 * PreferenceUtils 维护渠道的版本号(初始值取自 notice_channel_version)，用于生成 channelId
 * 兼容前，会从当前版本的前一个版本开始，依次删除更低版本号的每一个channel
 * <p>
 * 适用条件
 * 版本不低于 {@link android.os.Build.VERSION_CODES#O}
 *
 * @see android.os.Build.VERSION_CODES#O
 * @see DtChannelCompat
 */
public class VersionCompatV2 implements ICompat {
    private static transient IpChange $ipChange;
    /**
     * -1 means not loaded yet; volatile so the unsynchronized first check in init sees a value
     * written under the lock.
     */
    private volatile int currentVersion = -1;
    /**
     * Guarded by synchronizing on the map itself; each entry follows the preference saved under
     * the channel's name.
     */
    private final HashMap<DtChannel, Integer> channelVersions = new HashMap<>(8); // 每个渠道当前的版本号

    VersionCompatV2() {}

    /**
     * @param version 当前版本号
     * @return 根据版本号返回后缀
     */
    private String versionSuffix(int version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39763")) {
            return (String)ipChange.ipc$dispatch("39763", new Object[]{this, version});
        }
        // Version 0 or below adds no suffix, so version 0 is the bare base id and version 2
        // appends "2".
        return (version <= 0) ? "" : String.valueOf(version);
    }

    /**
     * @param channel 枚举值
     * @return 使用并生成版本号
     */
    @NonNull
    private int takeNextVersion(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39802")) {
            return ((Integer) ipChange.ipc$dispatch("39802", new Object[]{this, channel})).intValue();
        }
        init();

        // A null channel reads the global version and changes nothing.
        if (channel == null) {
            return currentVersion;
        }
        int ret;
        synchronized (channelVersions) { // 并发时同步操作 channelVersions
            Integer version = channelVersions.get(channel);
            if (version == null) {
                // channelVersions 里不包含，从preference里面取初始版本
                ret = PreferenceUtilsV2.getInt(channel.name(), currentVersion);
            } else {
                ret = version;
            }
            // Returns the version in use and saves the next one in both map and preference.
            // Example: no entry, no preference and currentVersion 0 return 0 and store 1.
            version = ret + 1;
            channelVersions.put(channel, version); // 将使用的版本号+1保存进去
            PreferenceUtilsV2.setInt(channel.name(), version);
        }
        return ret;
    }

    /**
     * @param channel 枚举值
     * @return 根据渠道的版本获取后缀
     */
    @NonNull
    private String getVersionSuffix(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39825")) {
            return (String)ipChange.ipc$dispatch("39825", new Object[]{this, channel});
        }
        return versionSuffix(getVersion(channel));
    }

    /**
     * @return 根据渠道返回版本
     */
    @NonNull
    private int getVersion(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39851")) {
            return ((Integer) ipChange.ipc$dispatch("39851", new Object[]{this, channel})).intValue();
        }
        init();
        if (channel == null) {
            return currentVersion;
        }

        synchronized (channelVersions) { // 并发时同步操作 channelVersions
            Integer version = channelVersions.get(channel);
            if (version == null) {
                // 首次从preference读取后缓存到map，之后都通过map获取
                int ret = PreferenceUtilsV2.getInt(channel.name(), currentVersion);
                channelVersions.put(channel, ret);
                return ret;
            }
            return version;
        }
    }

    @Override
    public void beforeCompat(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39744")) {
            ipChange.ipc$dispatch("39744", new Object[]{this, channel});
            return;
        }

        init();
        // With currentVersion 0 there is no lower version to delete.
        if (currentVersion < 1) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        Application application = DingtalkBase.getInstance().getApplication();
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Counts down from the global version, not the channel's own; currentVersion 3 deletes
        // base+"2", base+"1" and the bare base id when present. channel must not be null here.
        for (int i = currentVersion - 1; i >= 0; i--) {
            String errorChannelId = channel.getChannelId() + versionSuffix(i);
            if (nm.getNotificationChannel(errorChannelId) != null) {
                DtChannelUtils.trace(StringUtils.getAppendString("find error channel, delete: ", errorChannelId));
                nm.deleteNotificationChannel(errorChannelId);
            }
        }
    }

    @Override
    public boolean doCompat(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39782")) {
            return ((Boolean)ipChange.ipc$dispatch("39782", new Object[]{this, channel})).booleanValue();
        }
        // Always reports success, whatever invalid does.
        invalid(channel);
        return true;
    }

    /**
     * 获取增加了渠道版本的渠道id
     *
     * @param channel 要兼容的渠道
     * @return 同名渠道拼加版本id
     */
    @NonNull
    @Override
    public String getChannelId(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39815")) {
            return (String)ipChange.ipc$dispatch("39815", new Object[]{this, channel});
        }
        init();
        // Example: a channel at version 1 gives base+"1"; after invalid raises it to 2, the same
        // call gives base+"2".
        return channel.getChannelId() + getVersionSuffix(channel);
    }

    @Override
    public Uri getSoundUri(String soundPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39840")) {
            return (Uri)ipChange.ipc$dispatch("39840", new Object[]{this, soundPath});
        }
        if (TextUtils.isEmpty(soundPath)) {
            return null;
        }
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + DingtalkBase.getInstance().getApplication().getPackageName() + "/" + soundPath);
    }

    /**
     * 获取版本号
     *
     * @return {@code true} 代表成功获取到最新的版本
     */
    @Override
    public boolean init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39863")) {
            return ((Boolean)ipChange.ipc$dispatch("39863", new Object[]{this})).booleanValue();
        }

        // Double-checked load under the DtChannelFactory.class lock, which is shared with any code
        // synchronizing on that class. The preference defaults to 0, and the method returns true
        // in every case.
        if (currentVersion < 0) {
            synchronized (DtChannelFactory.class) {
                if (currentVersion < 0) {
                    currentVersion = PreferenceUtilsV2.getInt("notice_channel_version", 0);
                }
            }
        }
        return true;
    }

    @Override
    public boolean invalid(DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39874")) {
            return ((Boolean)ipChange.ipc$dispatch("39874", new Object[]{this, channel})).booleanValue();
        }
        // A null channel counts as done, with nothing removed or raised.
        if (channel == null) {
            return true;
        }
        init();
        // removeChannel returns early below API 26 or when channels are gated off, yet the version
        // below is still raised. When it does run, its cache eviction keeps getChannel from
        // returning the old NotificationChannel.
        DtChannelManager.getInstance().removeChannel(channel); //清除要失效的channel
        int curVer = takeNextVersion(channel);
        DtChannelUtils.trace(StringUtils.getAppendString(channel.name(), " invalid, version increase from ", String.valueOf(curVer), " to ", String.valueOf(curVer + 1)));
        return true;
    }
}
