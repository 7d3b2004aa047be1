/*
 * Requests cookies valid for the target URL, returned as an AuthorizeCookie through the callback,
 * since the method returns void.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.AuthorizeCookie;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface CookiesIService extends IdlService {

    /**
     * 根据想要访问URL生成有效的Cookies
     */
    void getAuthorizeCookie(String url, IdlCallback<AuthorizeCookie> callback);

}
