package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import unnamed.EnterRoomRequest;
import unnamed.EnterRoomResponse;
import unnamed.LeaveRoomRequest;
import unnamed.LeaveRoomResponse;
import unnamed.Callback2;
import unnamed.LwpService;

/**
 * 直播房间服务，包含进入房间、离开房间
 */
@AppName("DD")
public interface LiveRoomService extends LwpService {
    /**
     * 进入直播房间
     */
    void enterRoom(EnterRoomRequest param, Callback2<EnterRoomResponse> callback);

    /**
     * 离开直播房间
     */
    void leaveRoom(LeaveRoomRequest param, Callback2<LeaveRoomResponse> callback);

}
