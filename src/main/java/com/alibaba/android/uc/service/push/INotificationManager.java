/*
 * Entry point for showing a pushed notice, implemented by both factory-returned managers.
 */
package com.alibaba.android.uc.service.push;

import com.alibaba.android.uc.service.push.data.NoticeData;

/**
 * 消息中心入口
 */

public interface INotificationManager {
    void showNotification(NoticeData noticeData);

}
