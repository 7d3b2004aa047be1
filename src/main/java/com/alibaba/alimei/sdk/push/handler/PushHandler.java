package com.alibaba.alimei.sdk.push.handler;

import android.content.Context;

import com.alibaba.alimei.sdk.push.data.PushData;

/**
 * Handles one kind of push message; {@link PushDispatcher} routes each parsed message to the
 * handler registered for its type.
 */
public interface PushHandler<T extends PushData> {

    void handlePushResult(Context context, String accountName, T data);
}
