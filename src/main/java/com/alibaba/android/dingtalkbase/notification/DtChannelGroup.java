/*
 * Lists the notification channel groups, each with an id and a string resource for its name;
 * DtChannelFactory reads both fields directly to register the group on API 26 and above.
 */
package com.alibaba.android.dingtalkbase.notification;

import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;

/**
 * channel group define
 *
 * @see android.app.NotificationChannelGroup
 */
public
enum  DtChannelGroup {
    Message("dt_group_msg", R.string.study_notification_chat_channel_group),
    Group_Customize("dt_group_customize", R.string.dt_im_group_sound_customize),
    Other("dt_group_other", R.string.dt_im_notification_group_other),
    Mute("dt_group_mute", R.string.dt_im_notification_group_mute),
    NEWS("dt_group_news", R.string.dt_group_news);

    /**
     * Registered as the system group id; channels are attached to a group through it.
     */
    final String id;

    @StringRes
    final int nameRes;

    public String getId() {
        return id;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

    DtChannelGroup(String id, @StringRes int name) {
        this.id = id;
        this.nameRes = name;
    }
}
