package com.calteno.open.audio.interfaces;

import android.content.Context;

import com.calteno.open.audio.model.PlayItemWrapper;

/**
 * Notification 回调
 */

public interface INotificationStateCallback {

    /**
     * Called when the notification is shown. Clicks arrive through the two methods below.
     */
    void onShow();

    /**
     * 点击了事件栏正文部分
     *
     * @param context 触发回调的上下文
     * @param item    与事件栏对应的PlayItem
     */
    void onClickContent(Context context, PlayItemWrapper item);

    /**
     * 点击了事件栏按钮
     */
    void onClickBtn(String btnID, int state, String sign);

}
