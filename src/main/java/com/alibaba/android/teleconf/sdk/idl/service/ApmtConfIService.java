package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 预约会议服务端接口: reserving a business conference, changing and cancelling it, its detail and
 * an invitee's answer to it.
 */
@AppName("DD")
public interface ApmtConfIService extends SRemote {
    /**
     * The reserved conference with its invitees, by their answer.
     */
    void getApmtConfDetail(String appointId, RequestHandler<ApmtConfDetailModel> callback);

    /**
     * The user's answer to the invitation: accepted, or rejected.
     */
    void replyApmtConf(String appointId, Boolean accept, RequestHandler<ResultModel> callback);

    /**
     * The organizer reserves a conference; the answer is the reservation's id.
     */
    void createApmtConf(ApmtConfCreateModel model, RequestHandler<String> callback);

    /**
     * The organizer changes the reservation.
     */
    void updateApmtConf(ApmtConfUpdateModel model, RequestHandler<ResultModel> callback);

    /**
     * The organizer cancels the reservation.
     */
    void cancelApmtConf(String appointId, RequestHandler<ResultModel> callback);
}
