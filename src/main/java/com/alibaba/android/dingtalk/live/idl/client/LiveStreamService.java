/*
 * Declares remote calls that run a live stream: starting and stopping it, sharing it to a
 * conversation, fetching its detail, checking permission, switching group live and listing the
 * conversations it was shared to. Every result arrives asynchronously through Callback2.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import unnamed.CheckLivePermissionRequest;
import unnamed.CheckLivePermissionResponse;
import unnamed.LiveDetail;
import unnamed.ListSharedCidsRequest;
import unnamed.ListSharedCidsResponse;
import unnamed.CommonResult;
import unnamed.StreamShareToRequest;
import unnamed.StreamShareToResponse;
import unnamed.StartLiveRequest;
import unnamed.StartLiveResponse;
import unnamed.StopLiveRequest;
import unnamed.StopLiveResponse;
import unnamed.Callback2;
import unnamed.LwpService;

/**
 * Permission checking comes in two forms: the deprecated checkLivePermission takes one string and
 * returns a CommonResult, while checkLivePermissionV2 uses its own request and response types.
 * setGroupLiveSwitch reports only completion.
 */
@AppName("DD")
public interface LiveStreamService extends LwpService {
    /**
     * 开始直播
     */
    void startLive(StartLiveRequest param, Callback2<StartLiveResponse> callback);

    /**
     * 停止直播
     */
    void stopLive(StopLiveRequest param, Callback2<StopLiveResponse> callback);

    /**
     * 转发一条直播到会话
     */
    void shareTo(StreamShareToRequest param, Callback2<StreamShareToResponse> callback);

    /**
     * 查询直播详情
     */
    void getLiveDetail(String param, String param2, Callback2<LiveDetail> callback);

    /**
     * 检查是否有直播权限
     */
    @Deprecated
    void checkLivePermission(String param, Callback2<CommonResult> callback);

    /**
     * 设置群直播开关
     */
    void setGroupLiveSwitch(String param, String param2, Callback2<Void> callback);

    /**
     * 检查直播权限
     */
    void checkLivePermissionV2(CheckLivePermissionRequest param, Callback2<CheckLivePermissionResponse> callback);

    /**
     * 列举直播间分享到的会话
     */
    void listSharedCids(ListSharedCidsRequest param, Callback2<ListSharedCidsResponse> callback);

}
