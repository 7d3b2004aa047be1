/*
 * Declares an asynchronous, cache-marked RPC that takes a session id and version and delivers a
 * CurrentThemeModel to the callback.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.service;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import unnamed.CurrentThemeModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface GroupThemeIService extends IdlService {

    /**
     * 获取某个session当前的主题
     */
    @AntRpcCache
    void getCurrentTheme(String sessionId, Integer version, IdlCallback<CurrentThemeModel> idlCallback);
}
