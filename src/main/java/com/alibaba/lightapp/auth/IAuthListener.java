/*
 * Callbacks for an authorization flow: success with an auth code, an error, or a prompt view to
 * display.
 */
package com.alibaba.lightapp.auth;

public interface IAuthListener {
    /**
     * 授权成功回调，返回 auth_code
     */
    void onAuthSuccess(String authCode);

    /**
     * 授权错误回调
     */
    void onAuthError(int errorCode, String errorMsg);

    /**
     * 用于展示授权提示 UI
     */
    void onAuthShowView(AuthViewHolder authViewHolder);
}
