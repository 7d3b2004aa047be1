/*
 * Declares a provider that hands out identity, device, build and app details as strings, a server
 * time as a long, four groups of custom parameter maps, and an assertDie hook that receives a
 * failure message.
 */
package com.calteno.open.seer.port.service;

import com.calteno.open.seer.port.IService;

import java.util.Map;

/**
 * 打点时的动静态参数获取器。
 */
public interface IKnife extends IService {

    String getUid();

    String getDeviceId();

    String  getDeviceId2();

    String getOpenId();

    String getAdCode();

    String getBuildId();

    String getRiskControlToken();

    String getAccess();

    String getAppKey();

    String getVersionCode();

    String getVersionName();

    String getAppName();

    String getChannel();

    void assertDie(String message);

    long getServerTimeMillion();

    Map<String, String> getCustomStaticParams();

    Map<String, String> getCustomUpdateStaticParams();

    Map<String, String> getCustomDynamicParams();

    Map<String, String> getCustomExtParams();
    
}
