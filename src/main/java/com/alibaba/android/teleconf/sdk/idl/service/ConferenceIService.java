package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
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

    /**
     * 查询企业电话会议额度 (the organisation's phone-conference quota)
     */
    void getConfQuotaInfo(Long orgId, RequestHandler<ConfQuotaInfoModel> callback);
}
