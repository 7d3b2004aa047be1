package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 预约会议服务端接口: the detail of a reserved business conference and an invitee's answer to it.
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
}
