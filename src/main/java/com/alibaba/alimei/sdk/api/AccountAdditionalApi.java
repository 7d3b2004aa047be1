/*
 * Declares one asynchronous account query that reports new-mail counts in a string-keyed map.
 */
package com.alibaba.alimei.sdk.api;

import java.util.Map;

import unnamed.ApiCallback;
import unnamed.NewMailCount;

/**
 * 扩展SDK账号相关接口
 *
 */
public interface AccountAdditionalApi {

    public void queryNewMailCount(ApiCallback<Map<String, NewMailCount>> callback);

}
