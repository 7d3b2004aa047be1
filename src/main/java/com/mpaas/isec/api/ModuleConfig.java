/*
 * A plain holder for the SSL settings of one channel: trusted certificates, protocol name, the
 * two-way flag and the pfx passwords.
 */
package com.mpaas.isec.api;

/**
 * 单个通道(host:port)的 SSL 配置，见 ISecConfig.configSSLByModuleType。
 */
public class ModuleConfig {
    public String[] trustedCerts;
    public String sslProtocol = "TLS";
    public boolean isTwoWayVerify;
    public PFXBiConfig pfxBiConfig;

    public ModuleConfig() {
    }

    public ModuleConfig(String[] trustedCerts, String sslProtocol) {
        this.trustedCerts = trustedCerts;
        // A null protocol leaves the default "TLS" in place instead of clearing it.
        if (sslProtocol != null) {
            this.sslProtocol = sslProtocol;
        }
    }
}
