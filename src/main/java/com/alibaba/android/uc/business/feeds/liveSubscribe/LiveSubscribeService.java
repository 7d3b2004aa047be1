package com.alibaba.android.uc.business.feeds.liveSubscribe;

import java.util.List;

/**
 * SubscribeStatus values are compared with LiveRoom.appointmentStatus in LiveSubscribeManager;
 * only UNSUBSCRIBE and SUBSCRIBED lead to an update there, and DOWNGRADING is ignored.
 * removeSubscribeStatusListener accepts either a room id or the id returned by the listener-only
 * addSubscribeStatusListener. In OnCompleteListener, LiveSubscribeManager shows nothing when
 * availableData is false and tips is empty.
 */
public interface LiveSubscribeService {

    /**
     * 预约状态
     */
    @interface SubscribeStatus {
        /**
         * 未预约 0
         */
        int UNSUBSCRIBE = 0;

        /**
         * 已预约 1
         */
        int SUBSCRIBED = 1;

        /**
         * 已降级
         */
        int DOWNGRADING = 2;

    }

    /**
     * 预约状态变化回调
     */
    interface LiveSubscribeStatusListener {
        /**
         * [内部调用接口，外部请勿使用]预约/取消预约发生变化时回调
         *
         * @param roomId         房间ID
         * @param subscribed 表示当前最新预约状态 true为已预约 false为未预约
         */
        void onChange(String roomId, boolean subscribed);
    }

    /**
     * [内部调用接口，外部请勿使用]添加预约状态变化回调
     * (外部不用传入roomID，对应房间发生变化时，回调会被调用)
     *
     * @param listener {@link LiveSubscribeStatusListener}
     * @return 回调标识，remove回调使用
     */
    String addSubscribeStatusListener(LiveSubscribeStatusListener listener);

    /**
     * [内部调用接口，外部请勿使用]添加预约状态变化回调(当房间状态发生变化时这个回调会被调用)
     *
     * @param roomId       room id
     * @param listener {@link LiveSubscribeStatusListener}
     */
    String addSubscribeStatusListener(String roomId, LiveSubscribeStatusListener listener);

    /**
     * [内部调用接口，外部请勿使用]是否已经预约过房间
     *
     * @param roomId 房间ID
     * @return true 已经预约 false 未预约
     */
    boolean isSubscribed(String roomId);

    /**
     * [内部调用接口，外部请勿使用]移除订阅
     *
     * @param roomId 房间ID或回调标识
     * @param listener 要移除的监听器
     */
    void removeSubscribeStatusListener(String roomId, LiveSubscribeStatusListener listener);

    /**
     * [内部调用接口，外部请勿使用]发起预约
     *
     * @param roomId 带入的房间id
     * @param listener {@link OnCompleteListener}
     */
     void subscribe(String roomId, OnCompleteListener listener);

    /**
     * [内部调用接口，外部请勿使用]取消预约接口
     *
     * @param roomId 房间id
     * @param listener {@link OnCompleteListener}
     */
     void unSubscribe(String roomId, OnCompleteListener listener);

    /**
     * [内部调用接口，外部请勿使用]更新预约状态
     *
     * @param roomId 房间Id
     * @param subscribeStatus 订阅状态
     * @return 更新状态
     */
    boolean updateSubscribeStatus(String roomId, boolean subscribeStatus);

    /**
     * [子item的批量更新]更新预约状态
     *
     * @param roomIds  房间Id
     * @param updateStatus 订阅状态
     * @return 更新状态
     */
    boolean updateSubscribeStatus(List<String> roomIds, boolean updateStatus);

    /**
     * [外部调用]预约/取消结果回调
     **/
    interface OnCompleteListener {

        /**
         * @param availableData 标识操作是否成功
         * @param tips          失败时的提示（不为空时弹出Toast）
         */
        void onComplete(boolean availableData, String tips);
    }

}
