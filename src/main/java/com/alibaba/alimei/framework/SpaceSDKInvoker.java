package com.alibaba.alimei.framework;

/**
 * What the drive part of the SDK needs from the host: environment, device id, hosts of the drive
 * services, HTTP DNS and re-login.
 */
public interface SpaceSDKInvoker {

    int getDevEnvironment();

    String getDeviceId();

    String getHostName(int domainType);

    String getHostUrl(int domainType);

    String getIpByHttpDns(String domain);

    void handleAccountShouldRelogin(String accountName);
}
