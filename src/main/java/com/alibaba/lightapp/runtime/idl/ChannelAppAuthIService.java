/*
 * Requests a temporary user authorization code for an appId and corpId pair, returned as a String.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface ChannelAppAuthIService extends IdlService {

    /**
     * 获取用户授权临时码
     */
    public void getUserAuthTmpCode(String appId, String corpId, IdlCallback<String> callback);

}
