/*
 * Uploads user data info through a method marked @AntRpcCache. The interface extends
 * IdlWalletService rather than IdlService, and the call reports only completion.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import unnamed.UserDataInfoRequest;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface SWCommonIService extends IdlWalletService {

    /**
     * 上传用户数据信息
     */
    @AntRpcCache
    public void uploadUserDataInfo(
        UserDataInfoRequest request,
        IdlCallback<Void> callback);
}
