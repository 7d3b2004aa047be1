package com.alibaba.alimei.restfulapi.auth;

/**
 * Answer of a token refresh: a new access token and expiry (and the profile fields the service
 * sends again).
 */
public class RefreshAuthInfo extends AuthInfo {
}
