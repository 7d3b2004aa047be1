package com.alibaba.android.ucfeeds.base;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 信息流 Xpn push 接收对象
 */
public interface IFeedsXpnPushReceiver {

    /**
     * 接收到Xpn信道的 push 时触发此回调
     * @param content   Xpn信道 push 到达后透传过来的 push 内容
     * @param channelId Xpn信道Id
     */
    void onXpnReceived(Context context, @NonNull String content, int channelId);

}
