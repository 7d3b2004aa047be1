/*
 * Lets the host app supply session, app identity and security tokens, pinyin conversion and HTTP
 * DNS lookup, and receive notice when an account must log in again.
 */
package com.alibaba.alimei.framework;

public interface SDKInvoker {

    String getDingtalkSessionId();

    String getAppkey();

    String getAppName();

    String getSecurityToken();

    String getAppVersionName();

    String getJianpin(String text);

    String getFullPinyin(String text);

    String getSecBodyData(String data);

    String getIpByHttpDns(String host);

    String getLanguage();

    String getClientId();

    String getClientSecret();

    void handleAccountShouldRelogin(String accountName);
}
