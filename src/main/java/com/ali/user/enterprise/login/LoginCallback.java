package com.ali.user.enterprise.login;

/**
 * 登录结果回调。
 */
public interface LoginCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
