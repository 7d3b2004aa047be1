/*
 * Declares the two int authorisation types, 1 for URL authorisation and 2 for key authorisation,
 * in a source-retained annotation.
 */
package com.alibaba.android.uc.service.yps.auth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AuthType {

    /**
     * url的授权类型
     */
    int AUTH_URL_TYPE = 1;

    /**
     * key的授权类型
     */
    int AUTH_KEY_TYPE = 2;
}
