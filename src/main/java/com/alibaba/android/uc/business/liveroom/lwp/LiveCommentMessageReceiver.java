/*
 * Listens on the "biz/xuexi_videocomment" push topic and routes each comment push to the observer
 * registered under the pushed item id. Only pushes with push type 2 are read, and only the first
 * notice in each list. Its bytes become a JSON string whose "item_id" field picks the observer,
 * which is then told with a null map. Every push is acknowledged as a success, whether or not it
 * matched an observer.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.uc.utils.GsonUtil;
import com.alibaba.wukong.base.AckUtils;
import com.selrovel.idl.Converter;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveCommentMessageReceiver extends ReceiverMessageHandler<NoticeListModel> {
    /**
     * Keyed by item id with one observer per key, so registering a key again replaces the earlier
     * observer. ConcurrentHashMap lets entries change while a push is being dispatched.
     */
    private Map<String, IDataFetchProtocol.INotificationObserver> observers = new ConcurrentHashMap<>();

    LiveCommentMessageReceiver() {
        super("biz/xuexi_videocomment", NoticeListModel.class);
    }

    /**
     * Scans for the entry whose key equals itemId and stops at the first hit. Keys are unique, so
     * at most one observer is told, and a null or unknown itemId notifies nobody.
     */
    private void notifyObserver(String itemId) {
        for (Map.Entry<String, IDataFetchProtocol.INotificationObserver> observer : observers.entrySet()) {
            if (TextUtils.equals(itemId, observer.getKey())) {
                observer.getValue().onNotification(observer.getKey(), null);
                break;
            }
        }
    }

    /**
     * Empty or null keys are ignored here and in registerMessageReceiver, so they can never be
     * stored.
     */
    void removeMessageReceiver(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        observers.remove(key);
    }

    void registerMessageReceiver(String key, IDataFetchProtocol.INotificationObserver receiver) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        observers.put(key, receiver);
    }

    @Override
    public void onReceived(NoticeListModel noticeListModel, AckCallback ackCallback) {
        Logger.i("onReceived:" + noticeListModel);

        // pushType is unboxed only after its null check. Any other push type skips parsing but
        // still reaches the acknowledgement below.
        if (noticeListModel != null && noticeListModel.pushType != null && 2 == noticeListModel.pushType.intValue()) {
            if (!CollectionUtil.isEmpty(noticeListModel.noticeModels)) {
                // 只处理第一条通知
                Iterator<NoticeModel> iterator = noticeListModel.noticeModels.iterator();
                if (iterator.hasNext()) {
                    byte[] content = iterator.next().content;
                    if (content != null && content.length > 0) {
                        // A conversion failure is printed and leaves data null, which the empty
                        // check below turns into a no-op; the push is still acknowledged.
                        String data = null;
                        try {
                            //解析推送成功后，notifyListener
                            data = (String) Converter.castByType(String.class, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(data)) {
                            Map<String, String> commentModelMap = GsonUtil.parse(data, HashMap.class);
                            if (commentModelMap != null) {
                                notifyObserver(commentModelMap.get("item_id"));
                            }
                        }
                        Logger.i("onReceived:" + data);
                    }
                }
            }
            //消息返回成功确认
            AckUtils.ackSuccess(ackCallback);
        } else {
            //消息返回成功确认
            AckUtils.ackSuccess(ackCallback);
        }
    }
}
