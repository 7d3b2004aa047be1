/*
 * Declares one SClient call, countPendingApply, which passes an Integer count to its
 * RequestHandler.
 */
package com.alibaba.android.dingtalk.userbase.service;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface MokeyResetApplyIService extends SClient {
    void countPendingApply(RequestHandler<Integer> handler);
}
