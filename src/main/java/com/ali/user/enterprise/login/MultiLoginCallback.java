package com.ali.user.enterprise.login;

/**
 * 多租户登录结果回调：成功时给出登录到的组织。
 */
public interface MultiLoginCallback {
    void onSuccess(String corpId);

    void onFailure(int code, String message);
}
