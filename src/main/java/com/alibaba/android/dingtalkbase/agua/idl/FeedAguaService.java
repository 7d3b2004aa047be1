/*
 * Declares a remote IDL service, tagged with app name DD, whose getConfig fetches configuration
 * and delivers the result through an IdlCallback.
 */
package com.alibaba.android.dingtalkbase.agua.idl;

import com.selrovel.idl.AppName;

import unnamed.ConfigRequest;
import unnamed.ConfigResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface FeedAguaService extends IdlService {

    /**
     * 云配置拉取
     */
    void getConfig(ConfigRequest availableReq, IdlCallback<ConfigResult> callback);

}
