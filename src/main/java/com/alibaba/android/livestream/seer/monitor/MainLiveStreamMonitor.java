/*
 * Declares the dimensions of the main_live monitoring point as annotated string fields, so the
 * Seer annotation model can map each field to the dimension named in its @Dim. Every value is a
 * String, so counts such as the retry count are set as text.
 */
package com.alibaba.android.livestream.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * Shares the st_livestream_mdl module with LiveStreamMonitor but uses point main_live, so
 * dimensions with the same names there, such as channel_id, conversation_id, business and
 * gray_new_rtc, are reported under a separate point.
 */
@ModulePoint(module = "st_livestream_mdl", point = "main_live")
public class MainLiveStreamMonitor {
    //创建直播Httpcode
    @Dim(name = "create_live_status")
    public String createLiveStatus;
    //建联Tcp异常原因
    @Dim(name = "rts_downgrade_status")
    public String rtsDowngradeStatus;
    //主会场所处的直播会话
    @Dim(name = "conversation_id")
    public String conversationId;
    //权限校验ApiResponse
    @Dim(name = "check_permission_status")
    public String checkPermissionStatus;
    //接受连麦Httpcode
    @Dim(name = "accept_wheat_status")
    public String acceptWheatStatus;
    //播放错误重试次数
    @Dim(name = "play_error_retrycount")
    public String playErrorRetryCount;
    //拒绝连麦返回Httpcode
    @Dim(name = "reject_wheat_status")
    public String rejectWheatStatus;
    //直播流Id
    @Dim(name = "channel_id")
    public String channelId;
    //播放降级错误
    @Dim(name = "play_error_downgrade")
    public String playErrorDowngrade;
    //申请连麦Httpcode
    @Dim(name = "apply_wheat_status")
    public String applyWheatStatus;
    //建联Tcp异常原因
    @Dim(name = "rts_downgrade_errcode")
    public String rtsDowngradeErrcode;
    //权限校验TrueFalse
    @Dim(name = "check_permission_errcode")
    public String checkPermissionErrcode;
    //直播类型
    @Dim(name = "business")
    public String business;
    //下麦Httpcode
    @Dim(name = "leave_wheat_status")
    public String leaveWheatStatus;
    //RTC灰度配置新版本
    @Dim(name = "gray_new_rtc")
    public String grayNewRtc;
    //播放错误提示码
    @Dim(name = "play_error_retrycode")
    public String playErrorRetryCode;
    //创建直播创建结果
    @Dim(name = "create_live_errcode")
    public String createLiveErrcode;
    //拒绝连麦返回Apiresponse
    @Dim(name = "reject_wheat_errcode")
    public String rejectWheatErrcode;
    //开启MPU成功
    @Dim(name = "open_mpu_status")
    public String openMpuStatus;
    //申请连麦ApiResponse
    @Dim(name = "apply_wheat_errcode")
    public String applyWheatErrcode;
    //下麦ApiResponse
    @Dim(name = "leave_wheat_errcode")
    public String leaveWheatErrcode;
    //开启MPU接口返回失败原因
    @Dim(name = "open_mpu_errcode")
    public String openMpuErrcode;
    //接受连麦Apiresponse
    @Dim(name = "accept_wheat_errcode")
    public String acceptWheatErrcode;
}
