package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.core.AlivcVideoConf;

/**
 * 视频会议聊天室监听接口。
 */
public interface AlivcVideoConfChatListener {

    /**
     * 加入聊天室成功。
     */
    void onJoinChatSuccess(@NonNull AlivcVideoConf videoConf);

    /**
     * 加入聊天室失败。
     */
    void onJoinChatFailure(@NonNull AlivcVideoConf videoConf, AlivcVideoConfError error);

    /**
     * 离开聊天室成功。
     */
    void onLeaveChatSuccess(@NonNull AlivcVideoConf videoConf);

    /**
     * 离开聊天室失败。
     */
    void onLeaveChatFailure(@NonNull AlivcVideoConf videoConf, AlivcVideoConfError error);

    /**
     * 用户加入聊天室。
     *
     * @param confUserId 进入聊天室的用户 id。
     */
    void onUserJoin(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 用户离开聊天室。
     *
     * @param confUserId 离开聊天室的用户 id。
     */
    void onUserLeave(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 用户变成活跃状态（频繁聊天）。
     *
     * @param confUserId 变成活跃状态的用户 id。
     */
    void onUserWillBecomeActive(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 用户变成不活跃状态（不频繁聊天）。
     *
     * @param confUserId 变成不活跃状态的用户 id。
     */
    void onUserWillResignActive(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 用户被踢出聊天室。
     */
    void onKickOut(@NonNull AlivcVideoConf videoConf);

    /**
     * 当前房间连接信息推送完成。
     */
    void onCompleted(@NonNull AlivcVideoConf videoConf);
}
