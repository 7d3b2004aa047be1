package com.yunos.tvhelper.support.api;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * Access to the security guard: the app key and id the app signs its requests with.
 */
public class SecguardPublic {

    public interface ISecguard {
        String appKey();

        String appId();

        SecurityGuardManager me();
    }
}
