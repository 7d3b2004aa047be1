/*
 * Static front for encryption: each method asks EncryptFactory for the one cached instance of the
 * class in encryptType and forwards the call to it unchanged. setEncryType must run before any
 * other method, because a null type makes EncryptFactory throw IllegalArgumentException.
 */
package com.alibaba.alimei.framework.utils.encrypt;

public class Encrypt {
    /**
     * 默认加密
     */
    private static Class <? extends AbstractEncrypt> encryptType;

    /**
     * 加密
     * @param str
     * @param key
     * @return
     */
    public static String encrypt(String str, String key) {
        return EncryptFactory.getEncrypt(encryptType).encrypt(str, key);
    }

    public static String decrypt(String str, String key) {
        return EncryptFactory.getEncrypt(encryptType).decrypt(str, key);
    }

    public static String getSecurityKey() {
        return EncryptFactory.getEncrypt(encryptType).getSecurityKey();
    }

    public static String getAppKeySecurityKey() {
        return EncryptFactory.getEncrypt(encryptType).getAppKeySecurityKey();
    }

    public static String initKey() {
        return EncryptFactory.getEncrypt(encryptType).initKey();
    }

    /**
     * 配置默认加密方式
     * @param type
     */
    public static void setEncryType(Class <? extends AbstractEncrypt> type) {
        // A later change redirects every later call; objects built for earlier types stay cached
        // in EncryptFactory.
        encryptType = type;
    }
}
