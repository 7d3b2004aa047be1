/*
 * Adds an error report, with a code and a message, to channel list results.
 */
package com.calteno.open.feeds.model.api.service.channel;

/**
 * 单个频道信息请求结果：成功时以列表形式回调
 */
public interface IChannelInfoDataCallback extends IChannelListDataCallback {

    void onError(String errorCode, String message);
}
