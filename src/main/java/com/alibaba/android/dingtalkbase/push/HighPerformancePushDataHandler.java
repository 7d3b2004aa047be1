/*
 * Receives one topic's push data: getCastType picks whether handle gets raw bytes, text or a
 * JSON-parsed object.
 */
package com.alibaba.android.dingtalkbase.push;

public interface HighPerformancePushDataHandler<T> {
    Class getCastType();

    void handle(String topicId, String bizId, T data);

    void onException(String topicId, String errorCode, String errorMessage);
}
