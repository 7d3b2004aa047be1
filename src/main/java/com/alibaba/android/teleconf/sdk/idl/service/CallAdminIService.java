package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 电话会议配置服务端接口
 */
@AppName("DD")
public interface CallAdminIService extends SRemote {
    /**
     * 拉取配置
     */
    @AntRpcCache()
    void getConfig(ConfigReqModel request, RequestHandler<ConfigRspModel> callback);

    /**
     * How often the user has rated calls so far (the call-quality page shows it).
     */
    void getCallFeedbackInfo(RequestHandler<CallFeedbackInfoModel> callback);

    /**
     * The user's rating of a call: the problem the call had.
     */
    void putCallFeedback(CallFeedbackModel request, RequestHandler<ResultModel> callback);
}
