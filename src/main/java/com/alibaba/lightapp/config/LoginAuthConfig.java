/*
 * Holds the minimum framework version that supports authorization, read from the
 * supportAuthMinSDKVersion JSON key, plus a factory for a fallback instance.
 */
package com.alibaba.lightapp.config;

import com.alibaba.android.eason.JsonField;

/**
 * LoginAuthConfig: 小程序登录、授权配置项
 */
public class LoginAuthConfig {
    //支持授权的框架最小版本
    @JsonField(name = "supportAuthMinSDKVersion")
    public String supportAuthMinSDKVersion;

    //默认配置
    public static LoginAuthConfig getDefault() {
        LoginAuthConfig loginAuthConfig = new LoginAuthConfig();
        loginAuthConfig.supportAuthMinSDKVersion = "1.0.0";
        return loginAuthConfig;
    }
}
