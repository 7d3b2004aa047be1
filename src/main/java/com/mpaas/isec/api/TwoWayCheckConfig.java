/*
 * A field holder with no logic; the two aliases default to "sign" and "enc", and every other field
 * stays null until it is set.
 */
package com.mpaas.isec.api;

import java.security.PrivateKey;

/**
 * 双向认证的高级配置：签名与加密两套证书(Base64 的 X.509)及其私钥、别名和密钥库口令。
 */
public class TwoWayCheckConfig {
    public String signCert;
    public PrivateKey signPrivateKey;
    public String signKeyAlias = "sign";
    public String encCert;
    public PrivateKey encPrivateKey;
    public String encKeyAlias = "enc";
    public String keyPassword;
}
