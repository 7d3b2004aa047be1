/*
 * Listens on the "biz/live/secondary" push topic and hands live room extension pushes, as a string
 * map, to the observer registered under the pushed "itemId". Observers sit in a concurrent map
 * keyed by id, and empty keys are ignored on register and remove. Each list is scanned in order
 * until one notice is dispatched or has no usable content. The push is always acknowledged.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.wukong.base.AckUtils;
import com.google.gson.reflect.TypeToken;
import com.selrovel.idl.Converter;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听直播间扩展信息推送的接收器，按itemId分发给注册的观察者
 */
public class LiveExpandMessageReceiver extends ReceiverMessageHandler<NoticeListModel> {
    private Map<String, IDataFetchProtocol.INotificationObserver> observers = new ConcurrentHashMap<>();

    LiveExpandMessageReceiver() {
        super("biz/live/secondary", NoticeListModel.class);
    }

    /**
     * Unlike the comment receiver, the whole parsed map is forwarded, so the observer can read any
     * pushed field and not just the id.
     */
    private void notifyObserver(String itemId, Map<String, String> map) {
        for (Map.Entry<String, IDataFetchProtocol.INotificationObserver> observer : observers.entrySet()) {
            if (TextUtils.equals(itemId, observer.getKey())) {
                observer.getValue().onNotification(observer.getKey(), map);
                break;
            }
        }
    }

    void registerMessageReceiver(String key, IDataFetchProtocol.INotificationObserver receiver) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        observers.put(key, receiver);
    }

    void removeMessageReceiver(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        observers.remove(key);
    }

    @Override
    public void onReceived(NoticeListModel noticeListModel, AckCallback ackCallback) {
        Logger.i("onReceived:" + noticeListModel);

        if (null == noticeListModel) {
            AckUtils.ackSuccess(ackCallback);
            return;
        }

        if (!CollectionUtil.isEmpty(noticeListModel.noticeModels)) {
            // A notice whose "msgActionType" exists and is not "1" is skipped by continue; any
            // other notice ends the loop at the break below, dispatched or not. Example: types
            // "3", "1", "1" dispatch only the second notice. A notice with no "msgActionType" key
            // is dispatched too.
            for (NoticeModel noticeModel : noticeListModel.noticeModels) {
                byte[] content = noticeModel.content;
                if (content != null && content.length > 0) {
                    // If conversion fails, data stays null and the notice is not dispatched, but
                    // it still reaches the break and stops the scan.
                    String data = null;
                    try {
                        //解析推送成功后，notifyListener
                        data = (String) Converter.castByType(String.class, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(data)) {
                        Map<String, String> commentModelMap = (Map<String, String>) GsonUtil.parse(data, new TypeToken<Map<String, String>>() {
                        }.getType());
                        // 非"1"类型的消息跳过，继续处理下一条
                        if (commentModelMap.containsKey("msgActionType") && !commentModelMap.get("msgActionType").equals("1")) {
                            continue;
                        }
                        notifyObserver(commentModelMap.get("itemId"), commentModelMap);
                    }
                }
                break;
            }
        }
        //消息返回成功确认
        AckUtils.ackSuccess(ackCallback);
    }
}
