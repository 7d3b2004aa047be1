package com.alibaba.android.user.api;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * SecurityAPI
 *
 */
public interface SecurityAPI {

    /**
     * 调用风控回调，判断当前安装应用是否在模拟器上
     * 请不要单独调用该接口，应在登录流程中调用
     *
     * @param context                   Activity 上下文
     * @param apiEventListenerCallback  结果回调
     */
    void checkSimulator(Context context, ApiEventListener<String> apiEventListenerCallback);

}
