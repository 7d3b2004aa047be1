/*
 * Adapts the AppAuth library's IEncrypt to the framework's Encrypt helper, using the key from
 * Encrypt.getSecurityKey in both directions. Null or empty content is returned unchanged without
 * calling Encrypt.
 */
package com.alibaba.dingtalk.cspace.mail.encrypt;

import android.text.TextUtils;

import com.alibaba.alimei.framework.utils.encrypt.Encrypt;

import net.openid.appauth.IEncrypt;

public class CMailEncrypt implements IEncrypt {

    @Override
    public String decrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return Encrypt.decrypt(content, Encrypt.getSecurityKey());
    }

    @Override
    public String encrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return Encrypt.encrypt(content, Encrypt.getSecurityKey());
    }
}
