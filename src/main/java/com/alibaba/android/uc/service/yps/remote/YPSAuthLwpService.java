/*
 * Remote service interface tagged with app name "DD". Its getAuthInfo delivers an AuthInfoResult
 * through a Callback2 instead of returning a value.
 */
package com.alibaba.android.uc.service.yps.remote;

import com.selrovel.idl.AppName;

import unnamed.AuthInfoRequest;
import unnamed.AuthInfoResult;
import unnamed.Callback2;
import unnamed.LwpService;

@AppName("DD")
public interface YPSAuthLwpService extends LwpService {
    void getAuthInfo(AuthInfoRequest request ,Callback2<AuthInfoResult> cb2);
}
