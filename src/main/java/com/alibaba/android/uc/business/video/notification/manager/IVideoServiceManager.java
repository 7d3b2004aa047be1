/*
 * Contract for a notification-backed media service helper that prepares playback and tears itself
 * down.
 */
package com.alibaba.android.uc.business.video.notification.manager;

public interface IVideoServiceManager {

    void initPlayer();

    void release();

}
