/*
 * Contract for the notification's custom view: the caller supplies a context, gets the
 * RemoteViews, the small icon and a PendingIntent for background taps, then pushes title,
 * subtitle, cover and play state through the update methods and calls reset to rebuild the layout.
 */
package com.calteno.open.audio.notification.view;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;

import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.audio.outer.constant.Business;

public interface IAudioNotificationView {

    /**
     * 背景事件
     */
    PendingIntent getBackgroundPendingIntent();

    /**
     * 获取自定义Views
     */
    RemoteViews getRemoteViews();

    /**
     * icon
     */
    @DrawableRes
    int getSmallIcon();

    /**
     * reset
     */
    void reset();

    /**
     * 配置 context
     */
    void setContext(Context context);

    /**
     * 更新头像
     */
    void updateAvatar(String avatar, Business business, ImageLoadCallback callback);

    /**
     * 更新播放按钮
     */
    void updatePlayBtn(boolean playing);

    /**
     * 子标题文案
     */
    void updateSubTitle(String subTitle);

    /**
     * 更新标题
     */
    void updateTitle(String title);
}
