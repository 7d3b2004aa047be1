/*
 * Declares the client-side calls for managing multi-party audio and video conferences: creating,
 * joining and controlling them, listing and deleting records, reporting status, and checking
 * members, permissions and meeting info. Every method returns void and is asynchronous; the
 * server's answer, or its failure, arrives through the RequestHandler passed last, typed with the
 * expected result model. Several calls share models: controlConference and setConferenceRole take
 * and return the same control types. checkVideoConferenceInfo, pullVideoConferenceInfo and
 * pullVideoConferenceSimpleInfo all take MultiVideoConferenceGetModel, and only
 * pullVideoConferenceInfo returns the full profile, the other two the simple one. getTokenByCode
 * takes a bare String and yields the same info model as joinConference.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberGrayResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberLeaveReasonReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberMultiDeviceJoinStatusReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CommonCheckResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMembersResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullMembersV2Model;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * checkPermission and checkMemberGrayInfo take only a callback, so the caller passes no user or
 * conference for them. checkPermission's result is typed Object, so callers must inspect or cast
 * what arrives. checkUnknowContacts takes a bare conferenceId and its callback is typed Void, so
 * success carries no result value.
 */
@AppName("DD")
public interface MeetingConfMgrIService extends SClient {
    /**
     * 检查参会人多端入会状态
     */
    void checkMemberMultiDeviceJoinStatus(CheckMemberMultiDeviceJoinStatusReqModel request, RequestHandler<CommonCheckResultModel> callback);

    /**
     * 检查成员离开原因
     */
    void checkMemberLeaveReason(CheckMemberLeaveReasonReqModel request, RequestHandler<CommonCheckResultModel> callback);

    /**
     * 检查会议信息
     */
    void checkVideoConferenceInfo(MultiVideoConferenceGetModel request, RequestHandler<MultiVideoConferenceSimpleProfileModel> callback);

    /**
     * 检查用户权限
     */
    void checkPermission(RequestHandler<Object> callback);

    /**
     * Queries the conference list through the uni* query and result models. It pairs with
     * uniDeleteVideoConferenceRecord, which uses the matching uni* delete models, while
     * pullConferenceList is a separate listing call with its own models.
     */
    void uniQueryVideoConferenceList(UniMultiVideoConferenceQueryModel request, RequestHandler<UniMultiVideoConferenceListResultModel> callback);

    /**
     * 删除会议记录
     */
    void uniDeleteVideoConferenceRecord(UniVideoConferenceDeleteModel request, RequestHandler<UniVideoConferenceDeleteResultModel> callback);

    /**
     * 检查成员灰度信息
     */
    void checkMemberGrayInfo(RequestHandler<CheckMemberGrayResultModel> callback);

    /**
     * 根据code查询对应的会议信息
     */
    void getTokenByCode(String request, RequestHandler<MultiVideoConferenceInfoModel> callback);

    /**
     * 控制会议
     */
    void controlConference(MultiVideoConferenceControlModel request, RequestHandler<MultiVideoConferenceControlResultModel> callback);

    /**
     * 创建会议
     */
    void createConference(MultiVideoConferenceCreateModel request, RequestHandler<MultiVideoConferenceCreateResultModel> callback);

    /**
     * 进入会议
     */
    void joinConference(MultiVideoConferenceJoinReqModel request, RequestHandler<MultiVideoConferenceInfoModel> callback);

    /**
     * 上报会议状态
     */
    void statusIndication(MultiVideoConferenceStatusModel request, RequestHandler<MultiVideoConferenceStatusResultModel> callback);

    /**
     * 查询会议列表
     */
    void pullConferenceList(MultiVideoConferencePullListModel request, RequestHandler<MultiVideoConferencePullListResultModel> callback);

    /**
     * 拉取会议成员列表
     */
    void pullConferenceMembersV2(MultiVideoConferencePullMembersV2Model request, RequestHandler<MultiVideoConferenceMembersResultModel> callback);

    /**
     * 设置会议角色
     */
    void setConferenceRole(MultiVideoConferenceControlModel request, RequestHandler<MultiVideoConferenceControlResultModel> callback);

    /**
     * 确认未知联系人
     */
    void checkUnknowContacts(Long conferenceId, RequestHandler<Void> callback);

    /**
     * 拉取实时音视频会议详情
     */
    void pullVideoConferenceInfo(MultiVideoConferenceGetModel request, RequestHandler<MultiVideoConferenceProfileModel> callback);

    /**
     * 拉取实时音视频会议简略信息
     */
    void pullVideoConferenceSimpleInfo(MultiVideoConferenceGetModel request, RequestHandler<MultiVideoConferenceSimpleProfileModel> callback);

}
