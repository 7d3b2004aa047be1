/*
 * Holds one process-wide IEncrypt that the integrating module sets with setEncrypt; getEncrypt
 * returns null until then.
 */
package com.alibaba.alimei.framework.utils.encrypt.dynamic;

/**
 * 动态加密方式，底层库会在可变环境中使用动态加密方式，此时模块接入方需要在使用底层库的时候设置对应的加密模式
 */
public class DynamicEncrypt {

    public static IEncrypt sDynamicEncrypt;

    public static IEncrypt getEncrypt() {
        return sDynamicEncrypt;
    }

    public static void setEncrypt(IEncrypt encrypt) {
        sDynamicEncrypt = encrypt;
    }

}
