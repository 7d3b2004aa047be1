/*
 * Lists the app's notification channels. Each one pairs a system channel id with a DtChannelGroup,
 * a string resource for its display name, and an importance. Entries built with three arguments
 * get IMPORTANCE_HIGH; Download is the only entry that passes IMPORTANCE_DEFAULT. DtChannelFactory
 * reads group, nameRes and importance directly when it creates the system channel.
 */
package com.alibaba.android.dingtalkbase.notification;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalkbase.R;

/**
 * channel define
 *
 * @see android.app.NotificationChannel
 */
public enum DtChannel {

    /**
     * Message_Vip and Message_Vip_IM share one name string, and so do the two at-me entries, so
     * only their ids tell each pair apart.
     */
    Message("dt_msg", DtChannelGroup.Message, R.string.dt_setting_notification_normal_msg),
    Message_Vip("dt_msg_vip", DtChannelGroup.Message, R.string.dt_setting_notification_special_msg),
    Message_Vip_IM("dt_msg_vip_im", DtChannelGroup.Message, R.string.dt_setting_notification_special_msg),
    Message_At_Me("dt_msg_at_me", DtChannelGroup.Message, R.string.and_setting_notification_atme_msg),
    Message_At_Me_IM("dt_msg_at_me_im", DtChannelGroup.Message, R.string.and_setting_notification_atme_msg),
    Contact("dt_contact", DtChannelGroup.Other, R.string.dt_channel_contact),
    Download("dt_download", DtChannelGroup.Other, R.string.dt_channel_download, NotificationManagerCompat.IMPORTANCE_DEFAULT),
    Telephone("dt_telephone", DtChannelGroup.Other, R.string.dt_channel_telephony),
    Mute("mute", DtChannelGroup.Mute, R.string.dt_im_notification_group_mute),
    News("dt_uc_news", DtChannelGroup.NEWS, R.string.dt_group_news_channel),
    Default_Channel("st_default_channel", DtChannelGroup.Other, R.string.st_setting_notification_app_default_msg),;

    private final String id;

    final DtChannelGroup group;

    @StringRes
    final int nameRes;

    /**
     * Read by DtChannelFactory.createChannel only when needAjust is true; otherwise the importance
     * passed by the caller is used.
     */
    final int importance;

    public String getChannelId() {
        return id;
    }

    public DtChannelGroup getGroup() {
        return group;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

    DtChannel(String id, DtChannelGroup group, @StringRes int name) {
        this(id, group, name, NotificationManagerCompat.IMPORTANCE_HIGH);
    }

    DtChannel(String channelId, DtChannelGroup group, @StringRes int name, int importance) {
        this.id = channelId;
        this.group = group;
        this.nameRes = name;
        this.importance = importance;
    }
}
