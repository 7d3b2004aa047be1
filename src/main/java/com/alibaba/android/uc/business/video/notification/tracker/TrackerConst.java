package com.alibaba.android.uc.business.video.notification.tracker;

/**
 * Tag, business type and click keys shared by notification-bar tracking; the values are reported
 * as they are.
 */
public interface TrackerConst {

    /**
     * 业务类型 视频通知栏播放
     */
    String BIZ_TYPE_VIDEO_NOTIFICATION_PLAY = "video_play";

    /**
     * 视频通知栏模块标识 video_notification
     */
    String VIDEO_NOTIFICATION_TAG = "video_notification";

    /**
     * 视频通知栏点击事件 Video_notificationBar_click
     */
    String VIDEO_NOTIFICATION_CLICK = "Video_notificationBar_click";
    /**
     * 视频通知栏播放按钮点击事件 play
     */
    String BTN_PLAY = "play";
    /**
     * 视频通知栏下一个按钮点击事件 next
     */
    String BTN_NEXT = "next";
    /**
     * 视频通知栏暂停按钮点击事件 pause
     */
    String BTN_PAUSE = "pause";
    /**
     * 视频通知栏关闭按钮点击事件 close
     */
    String BTN_CLOSE = "close";
}
