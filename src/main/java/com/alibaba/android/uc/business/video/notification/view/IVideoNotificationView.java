package com.alibaba.android.uc.business.video.notification.view;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;

import com.calteno.open.audio.notification.utils.ImageLoadCallback;

/**
 * 订制通知栏展示的 Layout 接口
 */
public interface IVideoNotificationView {

    /**
     * 当发起 updateNotification 请求时需要通过这里更新标题
     *
     * @param title 标题
     */
    void updateTitle(String title);

    /**
     * 当发起 updateNotification 请求时需要通过这里更新副标题
     *
     * @param subTitle 可以为空
     */
    void updateSubTitle(String subTitle);

    /**
     * 当发起 updateNotification 请求时需要通过这里更新封面<br>
     * 除了设置封面的 url 还需要传递 loadCallback，负责通知是否加载完毕，
     * 如果加载完成在 {@link ImageLoadCallback#onLoaded(Bitmap)} 中把 Bitmap 传递过去
     *
     * @param avatarUrl    封面图片资源
     * @param avatarName   封面图片资源名称
     * @param loadCallback 图片加载回调函数
     */

    void updateAvatar(String avatarUrl, String avatarName, ImageLoadCallback loadCallback);

    /**
     * 当发起 updateNotification 时调用<br>
     * isPlaying 代表当前播放状态，播放器处于播放状态返回 true，否则 false
     * <p>
     * 参考代码:
     * <blockquote><pre>
     *     RemoteViews view = getRemoteViews();
     *     if (isPlaying) {
     *         view.setImageViewResource(R.id.play, R.drawable.st_audio_notification_icon_playing);
     *     } else {
     *         view.setImageViewResource(R.id.play, R.drawable.st_audio_notification_icon_paused);
     *     }
     * </pre></blockquote>
     *
     * @param isPlaying 播放器处于播放状态返回 true，否则 false
     */
    void updatePlayBtn(boolean isPlaying);

    /**
     * 获取点击通知栏背景时发送的 PendingIntent
     *
     * @return PendingIntent
     */
    PendingIntent getBackgroundPendingIntent();

    /**
     * 重置通知栏 view 状态到默认状态
     */
    void reset();

    /**
     * 获取 RemoteViews
     *
     * @return RemoteViews
     */
    RemoteViews getRemoteViews();

    /**
     * 设置 Context
     *
     * @param context Context
     */
    void setContext(Context context);

    /**
     * 获取 small icon 的资源 id
     *
     * @return small icon 的资源 id
     */

    @DrawableRes
    int getSmallIcon();

}
