/*
 * Declares two lookups, the security status of one URL and the domain list for the secure tunnel,
 * each delivered through its callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.UrlStatus;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface CommonIService extends IdlService {


    /**
     * 获取url的安全状态
     */
    public void getUrlStatus(String url, IdlCallback<UrlStatus> callback);

    /**
     * 获取安全通道域名列表
     */
    public void getSafeTunnelDomains(IdlCallback<List<String>> callback);

}
