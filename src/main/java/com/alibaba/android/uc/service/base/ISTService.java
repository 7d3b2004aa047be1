/*
 * Hooks a service receives on login, logout and when unregistered from Services.
 */
package com.alibaba.android.uc.service.base;

public interface ISTService {

    void onLogin();

    void onLogout();

    //unregisterService 时需要调用
    void onUnregister();
}
