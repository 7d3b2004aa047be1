/*
 * Channel list callback with an extra error hook whose default does nothing, so implementers
 * override it only if they care.
 */
package com.calteno.open.feeds.model.api.service.channel;

import com.calteno.open.feeds.model.base.network.bean.ErrorReason;

/**
 * 带失败回调的频道列表结果
 */
public interface IChannelListDataHaveErrorCallback extends IChannelListDataCallback {

    default void onErrorResponse(ErrorReason errorReason) {
    }
}
