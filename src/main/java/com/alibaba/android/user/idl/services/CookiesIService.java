/*
 * Declares one remote call that takes only its callback and delivers a list of CookieModel
 * entries.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import com.alibaba.android.dingtalk.userbase.idl.CookieModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 获取用户的 Cookies
 */

@AppName("DD")
public interface CookiesIService extends IdlService {

    void getCookies(IdlCallback<List<CookieModel>> idlCallback);
}
