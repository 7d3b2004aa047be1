/*
 * Integer ids for subscription-listener, follow-state, page-opening, query and jump events in the
 * we-media module.
 */
package com.alibaba.android.uc.business.webmedia.base;

public interface WeMediaEventId {

    /**
     * 注册自媒体关注状态监听
     */
    int REGISTER_SUBSCRIPTION_CHANGED_LISTENER = 1;

    /**
     * 反注册自媒体关注状态监听
     */
    int UN_REGISTER_SUBSCRIPTION_CHANGED_LISTENER = 2;

    /**
     * 改变自媒体关注状态
     */
    int CHANGE_FOLLOW_STATE = 3;

    /**
     * 打开自媒体主页面
     */
    int OPEN_WEMEDIA_PAGE = 4;

    /**
     * 查询自媒体关注状态
     */
    int QUERY_WEMEDIA = 5;

    /**
     * 模拟SCHEME跳转消息
     */
    int COMMON_JUMP_INTENT = 6;
}
