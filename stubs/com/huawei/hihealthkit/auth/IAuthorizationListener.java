/*
 * Stand-in for com.huawei.hihealthkit.auth.IAuthorizationListener (Huawei HiHealth kit, a vendor
 * health host): answer to an authorization request or a single-type status check.
 */
package com.huawei.hihealthkit.auth;

public interface IAuthorizationListener {
    void onResult(int resultCode, Object result);
}
