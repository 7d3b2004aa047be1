/*
 * Where an authorization request comes from; AuthHandler branches on MINI_APP_LOCAL.
 */
package com.alibaba.lightapp.auth;

public enum AuthSource {
    MINI_APP,
    MINI_APP_LOCAL,
    NATIVE_APP,
    H5_APP
}
