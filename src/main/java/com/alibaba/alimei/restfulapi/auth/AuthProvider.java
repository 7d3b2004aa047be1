/*
 * Gives access to the authorization store and its lifecycle listener.
 */
package com.alibaba.alimei.restfulapi.auth;

public interface AuthProvider {
    
    /**
     * 获取授权存储
     */
    AuthStore getAuthStore();
    
    AuthLifecycleListener getAuthLifecycleListener();

}
