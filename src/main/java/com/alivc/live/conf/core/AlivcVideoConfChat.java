package com.alivc.live.conf.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alivc.live.conf.data.AlivcVideoConfUserInfo;
import com.alivc.live.conf.listener.AlivcVideoConfChatListener;

/**
 * 实时对讲Chat,用来加入到实时沟通，不专注于展示本地Camera视频，可以简单业务中用来使用。
 *
 * 可以EventListener中具化功能
 */
public interface AlivcVideoConfChat {

    /**
     * 以某种用户的身份加入音视频聊天
     *
     * @param userInfo 用户信息
     */
    void joinChat( @NonNull AlivcVideoConfUserInfo userInfo);

    /**
     * 离开和关闭相关
     */
    void leaveChat();

    /**
     * 获取当前用户的Id信息
     * @return 用户ID信息
     */
    @Nullable
    String getCurrentUserId();

    /**
     * 获取当前用户的登陆信息
     * @return 用户登陆信息
     */
    @Nullable
    AlivcVideoConfUserInfo getCurrentUserInfo();

    /**
     * 设置视频Chat事件,用来接收Chat事件的回调接口
     * @param listener 监听接口
     */
    void setVideoConfChatListener(AlivcVideoConfChatListener listener);

}
