package com.ali.user.enterprise.base.constant;

/**
 * 账号 SDK 的环境；sdkEnvType 是传给 SDK 各处(UMID 模式、appkey 序号)的编号。
 */
public enum LoginEnvType {
    DEV(0),
    DAILY(1),
    PRE(2),
    ONLINE(3),
    SANDBOX(4);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
