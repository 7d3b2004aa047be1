/*
 * Contract for the data source behind the comment list. Callers register push observers, issue
 * fetch and send requests, and get results as a CommentRespModel through an IDataCallback set on
 * the implementation.
 */
package com.calteno.open.comment.protocal.fetcher;

import com.calteno.open.comment.protocal.fetcher.model.CommentFetchRequestModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentSendRequestModel;

import java.util.Map;

public interface IDataFetchProtocol {

    /**
     * 调用此接口，注册push消息
     *
     * @param notificationObserver 接收消息
     */
    void registerPush(INotificationObserver notificationObserver);

    /**
     * 调用此接口，取消push消息
     *
     * @param notificationObserver 接收消息
     */
    void unregisterPush(INotificationObserver notificationObserver);

    /**
     * 抓取数据
     *
     * @param request 查询请求对象
     */
    void fetchRequest(CommentFetchRequestModel request);

    /**
     * fetchRequest returns nothing, so results reach callers only through the callback set here.
     */
    void setDataCallback(IDataCallback callback);

    void sendRequest(CommentSendRequestModel request);

    /**
     * 数据回调
     */
    interface IDataCallback {
        void onDataCallback(CommentRespModel model);
    }

    /**
     * Receives each push as a method name plus a map of string data.
     */
    interface INotificationObserver {
        /**
         * 拉去通知
         */
        void onNotification(String method, Map<String, String> data);
    }
}
