/*
 * Forwards a push to the wrapped observer only when its item id equals the room id given at
 * construction; other pushes are dropped.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;

import java.util.Map;

public class LiveExpandNotificationProxy implements IDataFetchProtocol.INotificationObserver {
    private String roomId;

    private IDataFetchProtocol.INotificationObserver observer;

    LiveExpandNotificationProxy(String key, IDataFetchProtocol.INotificationObserver observer) {
        this.roomId = key;
        this.observer = observer;
    }

    @Override
    public void onNotification(String itemId, Map map) {
        if (roomId.equals(itemId)) {
            observer.onNotification(itemId, map);
        }
    }
}
