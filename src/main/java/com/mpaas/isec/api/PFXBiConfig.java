/*
 * A plain holder of four passwords: a key-store password and a key password for the signing pfx,
 * and the same pair for the encryption pfx.
 */
package com.mpaas.isec.api;

/**
 * 双向认证的pfx配置：签名证书(sign.pfx)与加密证书(enc.pfx)放在 assets 中，这里只给出两者的密码。
 */
public class PFXBiConfig {
    public String signKeyStorePassword;
    public String signKeyPassword;
    public String encKeyStorePassword;
    public String encKeyPassword;

    public PFXBiConfig() {
    }

    /**
     * The arguments are in the order sign store, sign key, enc store, enc key; mixing up two
     * same-typed strings compiles without any error.
     */
    public PFXBiConfig(String signKeyStorePassword, String signKeyPassword,
                       String encKeyStorePassword, String encKeyPassword) {
        this.signKeyStorePassword = signKeyStorePassword;
        this.signKeyPassword = signKeyPassword;
        this.encKeyStorePassword = encKeyStorePassword;
        this.encKeyPassword = encKeyPassword;
    }
}
