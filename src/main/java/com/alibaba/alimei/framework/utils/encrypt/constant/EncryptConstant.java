/*
 * Declares a single public string constant, MAIL_DYNAMIC_KEY, for use by other classes.
 */
package com.alibaba.alimei.framework.utils.encrypt.constant;

/**
 * 加密相关静态类
 */
public class EncryptConstant {
    public final static String MAIL_DYNAMIC_KEY = "mail_dynamic_key";
}
