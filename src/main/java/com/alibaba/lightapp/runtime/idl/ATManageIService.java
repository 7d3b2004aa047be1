/*
 * Declares two calls: a check request that reports only completion, and a no-argument fetch whose
 * DingAtmList arrives through the callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.DingAtmCheckRequest;
import unnamed.DingAtmList;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface ATManageIService extends IdlService {

    /**
     * 钉钉校验开放平台的逻辑
     */
    public void dingAtmCheck(DingAtmCheckRequest request, IdlCallback<Void> callback);

    public void getDingAtmList(IdlCallback<DingAtmList> callback);

}
