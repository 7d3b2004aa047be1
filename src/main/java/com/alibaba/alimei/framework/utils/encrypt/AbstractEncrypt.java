package com.alibaba.alimei.framework.utils.encrypt;

/**
 * 加密基类
 * 注意：初始化的时候，请先进行初始化默认Key的配置,会创建UserKey
 * */
public abstract class AbstractEncrypt {
    /**
     * 获取securtity
     * @return
     */
    public abstract String getSecurityKey();

    /**
     * 创建用户key
     * @return
     */
    public abstract String initKey();

    /**
     * Like the other methods, this is reached through Encrypt's statics on the one instance
     * EncryptFactory keeps for each subclass.
     */
    public abstract String getAppKeySecurityKey();

    /**
     * 加密
     * @param text
     * @param securityKey
     * @return
     */
    public abstract String encrypt(String text, String securityKey);

    /**
     * 解密
     * @param text
     * @param securityKey
     * @return
     */
    public abstract String decrypt(String text, String securityKey);
}
