/*
 * Passes app codes through unchanged: decryptAppCode returns its argument as it is.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import unnamed.SecurityAdapter;

/**
 * 安全参数解密
 */
public class WMLSecurityAdapter implements SecurityAdapter {

    @Override
    public String decryptAppCode(String code) {
        return code;
    }
}
