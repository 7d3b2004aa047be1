/*
 * Declares the asynchronous remote operations on dings under app name DD: sending and updating
 * them, changing status, reminders, comments, receivers, meeting invitations and check-in. Every
 * method returns void and hands its result to its last parameter, a Callback2 typed by the
 * payload, with Void where the call only signals completion, so callers must act on the outcome
 * inside the callback. Listing calls page in differing styles: cursor with page size, last
 * timestamp with limit, last receiver id with count, or start id with count. Ids are a boxed Long
 * in some calls and a primitive long in others.
 */
package com.alibaba.android.ding.data.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.SendDingCommentModel;
import unnamed.DingListItemModel;
import unnamed.CheckInCodeModel;
import unnamed.CheckInMeetingResultModel;
import unnamed.DingCommentListModel;
import unnamed.SendDingResultModel;
import unnamed.DingWrapperRequestModel;
import unnamed.CreateEventsWrapperModel;
import unnamed.UpdateEventsWrapperModel;
import unnamed.DingListModel;
import unnamed.DingReceiverListModel;
import unnamed.SendDingModel;
import unnamed.UpdateTaskDingModel;
import unnamed.DingUnreadCountModel;
import unnamed.UpdateDingModel;
import unnamed.DingWrapperModel;
import unnamed.CreateEventsWrapperResultModel;
import unnamed.CancelMeetingInvitationModel;
import unnamed.InvitationStatusWithReasonModel;
import unnamed.RemindAgainModel;
import unnamed.RemindAgainResultModel;
import unnamed.SendDingCommentResultModel;
import unnamed.UnreadDingCommentModel;
import unnamed.UnreadDingModel;
import unnamed.CanSendDingTodayModel;
import unnamed.Callback2;
import unnamed.IdlService;

/**
 * Name:IDLDingService
 * Description: 钉钉服务
 */
@AppName(value = "DD")
public interface IDLDingService extends IdlService {

    /**
     * 发送钉
     */
    void sendDing(SendDingModel request, Callback2<SendDingResultModel> callback);


    /**
     * 创建事件
     */
    void createEventsWrapper(CreateEventsWrapperModel request, Callback2<CreateEventsWrapperResultModel> callback);

    /**
     * 获得钉详情
     */
    void getDingWrapperModel(DingWrapperRequestModel request, Callback2<DingWrapperModel> callback);


    /**
     * 更新指定钉
     */
    void updateDing(UpdateDingModel request, Callback2<Void> callback);


    /**
     * 更新任务钉
     */
    void updateTaskDing(UpdateTaskDingModel request, Callback2<Void> callback);

    /**
     * 更新事件
     */
    void updateEventsWrapper(UpdateEventsWrapperModel request, Callback2<Void> callback);

    /**
     * 改变钉状态
     */
    void changeDingStatus(Long dingId, Integer status, Callback2<Void> callback);


    /**
     * 改变钉完成状态
     */
    void changeDingFinishStatus(long dingId, boolean status, Callback2<Void> callback);


    /**
     * 关闭提醒
     */
    void disappearRemind(long dingId, Callback2<Void> callback);

    /**
     * 稍后提醒
     */
    void remindLater(long dingId, Integer status, Callback2<Void> callback);

    /**
     * 召回钉
     */
    void recallDing(Long dingId, Callback2<Void> callback);

    /**
     * 今天是否还能发送钉
     */
    void canSendDingToday(Callback2<CanSendDingTodayModel> callback);

    /**
     * 是否支持电话钉
     */
    void isSupportPhoneDing(Callback2<Boolean> callback);


    /**
     * 确认收到钉
     */
    void confirmDing(Long dingId, Callback2<Void> callback);

    /**
     * 关注钉
     */
    void focusDing(Long dingId, boolean focus, Callback2<Void> callback);

/**
     * 批量修改钉状态
     */
    void changeDingStatusInBatch(List<Long> dingIds, Integer status, Integer oriStatus,
                        Callback2<Void> callback);

    /**
     * 按发送时间拉取钉列表
     */
    void pullDingListOrderBySendAt(Boolean isForward, Long cursor, Integer pageSize, Integer fetch,
                            Callback2<List<DingListItemModel>> callback);
    /**
     * 按id获取钉
     */
    void listDings(List<Long> dings, Callback2<DingListModel> callback);


    /**
     * 获取钉未读数
     */
    void getDingUnreadCountModel(Callback2<DingUnreadCountModel> callback);


    /**
     * 获取确认状态信息
     */
    void getConfirmStatusInfo(Callback2<String> callback);



    /**
     * 获取钉评论列表
     */
    void listDingCommentByType(long cid, int direction, boolean isStart, long lastTime, int limit,
                         Callback2<DingCommentListModel> callback);


    /**
     * 发送钉评论
     */
    void sendDingComment(SendDingCommentModel request, Callback2<SendDingCommentResultModel> callback);


    /**
     * 一键已读
     */
    void readAllComment(Callback2<Void> callback);

    /**
     * 列出未读钉
     */
    void listUnreadDing(long timestamp, int direction, Callback2<List<UnreadDingModel>> callback);

    /**
     * 列出未读评论
     */
    void listUnreadDingComment(long timestamp, int direction, Callback2<List<UnreadDingCommentModel>> callback);



    /**
     * 查询钉收件人分页
     */
    void listDingReceivers(Long cid, Integer direct, Integer lastReceiverId,
                           Integer count, Integer status, Callback2<DingReceiverListModel> callback);

    /**
     * 导出Excel
     */
    void exportExcel(Long cid, Callback2<Void> callback);

    /**
     * The result comes back as a plain Object, so the callback must check and cast it itself; the
     * guide type is a bare int with no constants declared alongside it.
     */
    void getIndustryGuide(int guideType, Callback2<Object> callback);

    /**
     * Takes no input and, like getIndustryGuide, delivers an untyped Object to the callback.
     */
    void getGuideInfo(Callback2<Object> callback);


    /**
     * 清空已删除的钉列表
     */
    void clearDeletedDingList(Callback2<Void> callback);


    /**
     * 为钉添加接收人
     */
    void addReceiversForDing(Long cid,List<Long> ids,Boolean israndom,Callback2<SendDingResultModel> callback);


    /**
     * 更新钉的截止时间
     */
    void updateDingDeadLine(Long dingId , Long deadLine , Callback2<Void> callback);


    /**
     * 按模板发送钉
     */
    void sendDingByTemplateId(String tid,String tk,List<Long> receiverList,Callback2<SendDingResultModel> callback);


    /**
     * 获取钉相关用户uid
     */
    void getDingRelatedUids(Long cid,Callback2<List<Long>> callback);


    /**
     * 评论通知设置
     */
    void commentNotify(Long cid,Boolean adminId,Callback2<Void> callback);

    /**
     * 删除钉评论
     */
    void removeDingComment(long commentId,long cid,Callback2<Void> callback);


    /**
     * 再次提醒
     */
    void sendDingAgainV2(RemindAgainModel request,Callback2<RemindAgainResultModel> callback);


    /**
     * 确认所有钉
     */
    void confirmAllDing(Callback2<Void> callback);


    /**
     * 获取钉接收员uid
     */
    void getDingReceiverUids(Long cid,Callback2<List<Long>> callback);


    /**
     * 按角色获取钉接收员uid
     */
    void getDingReceiverUidsByRole(long cid, int role, int startId, int count,Callback2<List<Long>> callback);


    /**
     * 带原因更新邀请状态
     */
    void updateInvitationStatusWithReason(InvitationStatusWithReasonModel request,Callback2<Void> callback);

    /** 删除并取消会议邀请**/
    void deleteAndCancelMeetingInvitation(CancelMeetingInvitationModel request, Callback2<Void> callback);

    /** 取消会议邀请**/
    void cancelMeetingInvitation(CancelMeetingInvitationModel request, Callback2<Void> callback);

    /** 更新邀请状态**/
    void updateInvitationStatus(Long orderId, Integer status, Callback2<Void> callback);


    /** 获取签到码**/
    void getCheckInCode(long orderId, Callback2<CheckInCodeModel> callback);

    /** 参会签到**/
    void checkInMeetingInvitation(String code, Callback2<CheckInMeetingResultModel> callback);




}
