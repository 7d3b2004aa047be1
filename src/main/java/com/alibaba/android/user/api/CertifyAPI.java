package com.alibaba.android.user.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * 认证能力Api类
 *
 */
public interface CertifyAPI {

    /**
     * 获取用户当前实名认证状态
     * 1-已实名
     * 2-认证中
     */
    void certifyStatus(ApiEventListener<Integer> eventListener);
}
