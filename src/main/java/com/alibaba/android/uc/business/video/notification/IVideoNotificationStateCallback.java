package com.alibaba.android.uc.business.video.notification;

import android.content.Context;
import android.os.Bundle;

/**
 * Callbacks from the video notification; VideoNotificationManager calls onShow after every
 * showNotification, including repeated refreshes.
 */
public interface IVideoNotificationStateCallback {

    /**
     * 点击通知栏内容
     */
    void onClickContent(Context context, String ariverAppId, Bundle bundle);

    /**
     * 点击按钮
     *
     * @param btnName 按钮名称
     * @param btnType 按钮类型
     * @param data    按钮附加信息
     */
    void onClickBtn(String btnName, int btnType, String data);

    /**
     * 每次刷新通知栏会回调此接口
     */
    void onShow();
}
