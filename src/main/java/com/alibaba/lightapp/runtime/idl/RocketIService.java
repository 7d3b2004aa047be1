/*
 * Pulls target information for a page link: a LatestPageRequest goes in, and a LatestPageResult
 * returns through a LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.LatestPageRequest;
import unnamed.LatestPageResult;
import unnamed.LoadCallback;
import unnamed.IdlService;

@AppName("DD")
public interface RocketIService extends IdlService {

    /**
     * 拉取pagelink的目标信息
     */
    public void getLatestPage(LatestPageRequest latestPage, LoadCallback<LatestPageResult> callback);

}
