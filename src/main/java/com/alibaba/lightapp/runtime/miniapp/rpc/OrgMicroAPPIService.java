/*
 * Declares one asynchronous RPC that sends a list of local org agent models and gets back a list
 * of that type through the callback.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.OrgAgentModel;
import unnamed.RpcCallback;
import unnamed.RpcService;

@AppName("DD")
public interface OrgMicroAPPIService extends RpcService {

    /** 获取appsrv 的 默认打开方式 ,获取默认打开打开方式..*/
    void getDefaultOpenType(List<OrgAgentModel> localOrgAgentModel, RpcCallback<List<OrgAgentModel>> callback);

}
