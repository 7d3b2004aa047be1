/*
 * Declares asynchronous remote calls for a live room's audio and video channel and for requests to
 * join on mic. Each method takes one request object and returns nothing directly; the outcome
 * arrives through a Callback2 typed with the matching response. The interface imposes no order
 * among call, callAnswer, joinChannel, leaveChannel and kick, so any sequencing is left to callers
 * and the server.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import unnamed.ApplyForWheatRequest;
import unnamed.ApplyForWheatResponse;
import unnamed.CallAnswerRequest;
import unnamed.CallAnswerResponse;
import unnamed.CallRequest;
import unnamed.CallResponse;
import unnamed.CancelApplyForWheatRequest;
import unnamed.CancelApplyForWheatResponse;
import unnamed.CancelCallRequest;
import unnamed.CancelCallResponse;
import unnamed.JoinChannelRequest;
import unnamed.JoinChannelResponse;
import unnamed.KickRequest;
import unnamed.KickResponse;
import unnamed.LeaveChannelRequest;
import unnamed.LeaveChannelResponse;
import unnamed.ListApplyWheatUserRequest;
import unnamed.ListApplyWheatUserResponse;
import unnamed.ReportRequest;
import unnamed.ReportResponse;
import unnamed.Callback2;
import unnamed.LwpService;

/**
 * Every call here uses its own request and response pair, so adding a field to one operation
 * changes only that pair and not these method signatures.
 */
@AppName("DD")
public interface LiveEvenWheatService extends LwpService {
    /**
     * 加入音视频通道
     */
    void joinChannel(JoinChannelRequest param, Callback2<JoinChannelResponse> callback);

    /**
     * 离开音视频通道
     */
    void leaveChannel(LeaveChannelRequest param, Callback2<LeaveChannelResponse> callback);

    /**
     * 请求打开音视频通道
     */
    void call(CallRequest param, Callback2<CallResponse> callback);

    /**
     * 取消请求打开音视频通道
     */
    void cancelCall(CancelCallRequest param, Callback2<CancelCallResponse> callback);

    /**
     * 应答打开音视频通道的请求
     */
    void callAnswer(CallAnswerRequest param, Callback2<CallAnswerResponse> callback);

    /**
     * 踢出音视频通道
     */
    void kick(KickRequest param, Callback2<KickResponse> callback);

    /**
     * 申请连麦
     */
    void applyForWheat(ApplyForWheatRequest param, Callback2<ApplyForWheatResponse> callback);

    /**
     * 取消连麦申请
     */
    void cancelApplyForWheat(CancelApplyForWheatRequest param, Callback2<CancelApplyForWheatResponse> callback);

    /**
     * 获取申请连麦的用户列表
     */
    void listApplyWheatUser(ListApplyWheatUserRequest param, Callback2<ListApplyWheatUserResponse> callback);

    /**
     * 上报
     */
    void report(ReportRequest param, Callback2<ReportResponse> callback);

}
