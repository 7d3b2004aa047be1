package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 电话会议拨打类型服务端接口
 */
@AppName("DD")
public interface ConferenceIService extends SRemote {
    /**
     * 拉取支持的拨打类型
     */
    void getSupportedCallType(CallTypeReqModel request, RequestHandler<CallTypeRspModel> callback);

    /**
     * 拉取企业的业务呼叫号码 (whether the organisation supports business calls, and its numbers)
     */
    void getBizCallNum(BizCallReqModel request, RequestHandler<BizCallNumModel> callback);

    /**
     * 发起业务呼叫
     */
    void createBizCall(BizCallCreateModel request, RequestHandler<BizCallResultModel> callback);

    /** Cancels a business call (its businessId). */
    void cancelBizCall(BizCallCancelModel request, RequestHandler<Void> callback);

    /** A two-party phone call: the server calls the caller back, then the callee. */
    void createCall(TeleChatModel request, RequestHandler<TeleChatResultModel> callback);

    /** Cancels a two-party phone call (its uuid and the caller's call-back number). */
    void cancelCall(String uuid, String callerNumber, RequestHandler<Void> callback);

    /**
     * 查询企业电话会议额度 (the organisation's phone-conference quota)
     */
    void getConfQuotaInfo(Long orgId, RequestHandler<ConfQuotaInfoModel> callback);

    /**
     * 创建电话会议 (a phone conference: the server calls the caller and the callees)
     */
    void createConference(ConferenceModel conference, RequestHandler<ConfCreateModel> callback);

    /**
     * 拉取电话会议成员及状态 (the conference's members and their states)
     */
    void pullMembers(ConferenceModel conference, RequestHandler<ConfPullListModel> callback);

    /** Calls the conference's callee ({@code calleeId}) in: a member added or called again. */
    void inviteMember(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    void removeMember(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    void muteMember(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    void unmuteMember(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    void muteAll(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    void unmuteAll(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    /** The host ends the conference for all. */
    void endConference(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);

    /** The user leaves the conference. */
    void quitConference(ConferenceModel conference, RequestHandler<ConfOperationModel> callback);
}
