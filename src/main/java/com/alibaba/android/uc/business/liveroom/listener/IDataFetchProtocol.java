/*
 * Declares the contract for a live room data source. It covers a one-off fetch of room details and
 * message polling tagged with the reason for the poll. It also defines a callback that gets viewer
 * count, notice and comment data, each tagged with whether it came from a request or a push, and
 * the attaching and detaching of push observers.
 */
package com.alibaba.android.uc.business.liveroom.listener;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.PollingMessageModel;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;

import java.util.Map;

public interface IDataFetchProtocol {

    /**
     * 轮询的来源：定时器
     */
    int FETCH_MESSAGE_SCENE_TIMER = 1;
    /**
     * 轮询的来源：重新回到直播间
     */
    int FETCH_MESSAGE_SCENE_RESUME = 2;
    /**
     * 轮询的来源：网络重连
     */
    int FETCH_MESSAGE_SCENE_NETWORK = 3;
    /**
     * 轮询的来源：直播间状态变化
     */
    int FETCH_MESSAGE_SCENE_LIVE_STATUS = 4;

    /**
     * 数据来源：LWP请求
     */
    int SOURCE_TYPE_LWP = 1;
    /**
     * 数据来源：推送
     */
    int SOURCE_TYPE_PUSH = 2;


    IDataCallback getDataCallback();

    /**
     * 获取其他相关信息
     */
    void fetchRequest();

    /**
     * 轮询消息
     */
    void fetchMessage(int scene, RequestHandler<PollingMessageModel> handler);

    /**
     * 设置外部获取到的数据监听
     */
    void setDataCallback(IDataCallback dataCallback);

    /**
     * Receiver of fetched data; each overload also gets one of the SOURCE_TYPE constants, so a
     * listener can tell request results from pushed updates.
     */
    interface IDataCallback {
        /**
         * 在线人数的数据回调
         *
         * @param liveViewCountModel 数据
         */
        void onDataCallback(int sourceType, LiveRoomExpandModel.LiveViewCountModel liveViewCountModel);

        /**
         * 直播间公告的数据回调
         *
         * @param liveNoticeModel 公告数据
         */
        void onDataCallback(int sourceType, LiveNoticeModel liveNoticeModel);

        /**
         * 直播间评论的数据回调
         *
         * @param liveCommentModel 评论的数据
         */
        void onDataCallback(int sourceType, CommentRespModel liveCommentModel);
    }

    /**
     * Push listener: itemId names the item the push is about, and map carries the pushed fields as
     * strings.
     */
    interface INotificationObserver {
        /**
         * push推送回调
         *
         * @param itemId 标识哪个item的推送
         * @param map    携带的参数
         */
        void onNotification(String itemId, Map<String, String> map);
    }

    /**
     * 注册来自push的回调
     */
    void registerPush(INotificationObserver observer);

    /**
     * Counterpart of registerPush, used to stop push delivery for this data source.
     */
    void unregisterPush(INotificationObserver observer);
}
