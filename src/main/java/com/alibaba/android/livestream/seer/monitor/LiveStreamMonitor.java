package com.alibaba.android.livestream.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * @Module: st_livestream_mdl
 * @Point: live
 * @Dimension: control_live_status 计费接口回包Status
 * @Dimension: channel_id  channelId
 * @Dimension: business 业务方
 * @Dimension: control_live_type 直播控制接口type
 * @Dimension: control_live_errcode 手淘服务端错误码
 * @Dimension: control_audio_status 播放音频接口Status
 * @Dimension: control_audio_type 控制音频接口type
 * @Dimension: control_audio_errcode 手淘服务端错误码
 * @Dimension: create_comment_status 评论写入创建评论状态码
 * @Dimension: create_comment_errcode 手淘服务端错误码
 * @Dimension: pull_comment_status 国集评论拉取消息状态码
 * @Dimension: pull_comment_errcode 手淘服务端错误码
 * @Dimension: live_info_status 通过liveId获取直播流直播状态码
 * @Dimension: live_info_errcode 手淘服务端错误码
 * @Dimension: report_network_status 通过liveId获取直播流直播状态码
 * @Dimension: report_network_errcode 手淘服务端错误码
 * @Dimension: conversation_id conversationId
 * @Dimension: network_status 网络质量上报Status
 * @Dimension: watch_status 停留时长上报Status
 * @Dimension: sync_joinwheat_status 上麦结果查询Status
 * @Dimension: sync_joinwheat_errcode 手淘服务端错误码
 * @Dimension: sync_joinwheat_case 上麦结果查询实际返回结果
 */
@ModulePoint(module = "st_livestream_mdl", point = "live")
public class LiveStreamMonitor {

    @Dim(name = "live_info_status")
    public String liveInfoStatus;
    @Dim(name = "live_info_errcode")
    public String liveInfoErrcode;
    @Dim(name = "gray_new_rtc")
    public String grayNewRtc;
    @Dim(name = "conversation_id")
    public String conversationId;
    @Dim(name = "control_live_status")
    public String controlLiveStatus;
    @Dim(name = "business")
    public String business;
    @Dim(name = "control_live_type")
    public String controlLiveType;
    @Dim(name = "report_network_status")
    public String reportNetworkStatus;
    /**
     * Separate from live_info_status and live_info_errcode above; the two pairs are distinct
     * dimensions.
     */
    @Dim(name = "live_infobyid_status")
    public String liveInfobyidStatus;
    @Dim(name = "watch_status")
    public String watchStatus;
    @Dim(name = "control_audio_status")
    public String controlAudioStatus;
    @Dim(name = "report_network_errcode")
    public String reportNetworkErrcode;
    /**
     * The field casing differs from syncJoinwheatErrcode, but only the lowercase Dim name is
     * reported.
     */
    @Dim(name = "sync_joinwheat_status")
    public String syncJoinWheatStatus;
    @Dim(name = "create_comment_status")
    public String createCommentStatus;
    @Dim(name = "channel_id")
    public String channelId;
    @Dim(name = "sync_joinwheat_case")
    public String syncJoinWheatCase;
    @Dim(name = "live_infobyid_errcode")
    public String liveInfobyidErrcode;
    @Dim(name = "create_comment_errcode")
    public String createCommentErrcode;
    @Dim(name = "network_status")
    public String networkStatus;
    @Dim(name = "sync_joinwheat_errcode")
    public String syncJoinwheatErrcode;
    @Dim(name = "control_audio_errcode")
    public String controlAudioErrcode;
    @Dim(name = "control_audio_type")
    public String controlAudioType;
    /**
     * The list_applywheat, status_indication and gray_new_rtc dimensions are not in the header
     * list, but they are reported like the others.
     */
    @Dim(name = "list_applywheat_errcode")
    public String listApplyWheatErrcode;
    @Dim(name = "list_applywheat_status")
    public String listApplyWheatStatus;
    @Dim(name = "pull_comment_status")
    public String pullCommentStatus;
    @Dim(name = "control_live_errcode")
    public String controlLiveErrcode;
    @Dim(name = "status_indication_status")
    public String statusIndicationStatus;
    @Dim(name = "status_indication_errcode")
    public String statusIndicationErrcode;
    @Dim(name = "pull_comment_errcode")
    public String pullCommentErrcode;
}
