/*
 * Wraps an observer so it gets only pushes whose item id equals the key given at construction;
 * other pushes are dropped without notice.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;

import java.util.Map;

/**
 * 按key过滤推送的代理对象，只转发与key匹配的通知
 */
public class CommentNotificationProxy implements IDataFetchProtocol.INotificationObserver {

    private String expectedKey;

    private IDataFetchProtocol.INotificationObserver observer;

    CommentNotificationProxy(String key, IDataFetchProtocol.INotificationObserver observer) {
        this.expectedKey = key;
        this.observer = observer;
    }

    @Override
    public void onNotification(String itemId, Map<String, String> map) {
        // The key must be non-null because it is the receiver of equals; a null itemId just fails
        // the match.
        if (expectedKey.equals(itemId)) {
            observer.onNotification(itemId, map);
        }
    }
}
