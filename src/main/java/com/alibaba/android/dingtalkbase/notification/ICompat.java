package com.alibaba.android.dingtalkbase.notification;

import android.net.Uri;

/**
 * Compatibility strategy per DtChannel: channel id, sound URI, setup and invalidation.
 */
public interface ICompat {
    void beforeCompat(DtChannel channel);

    /**
     * 渠道兼容的执行方法
     *
     * @param channel 要兼容的渠道
     * @return true 代表兼容成功
     */
    boolean doCompat(DtChannel channel);

    String getChannelId(DtChannel channel);

    Uri getSoundUri(String soundPath);

    /**
     * 初始化
     *
     * @return 返回是否初始化成功
     */
    boolean init();

    /**
     * 设置渠道失效
     * @param channel 要失效的channel
     */
    boolean invalid(DtChannel channel);
}
