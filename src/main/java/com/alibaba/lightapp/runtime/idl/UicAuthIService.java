/*
 * Sends a token with corpId and userId for verification, and the resulting session arrives as a
 * String through a LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.LoadCallback;
import unnamed.IdlService;

@AppName("DD")
public interface UicAuthIService extends IdlService {

    /**
     * 认证EA的信息，返回taobao session
     */
    public void getTbSessionFromEaSystem(String token, String corpId, String userId,  LoadCallback<String> callback);
}
