/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * the SDK's settings handed to its request builders (server certificate and business channel).
 */
package cn.veltanix.sign.android.api.config;

public class ConfigManager {

    private String serverCert;
    private String business;

    public String getServerCert() {
        return serverCert;
    }

    public void setServerCert(String serverCert) {
        this.serverCert = serverCert;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }
}
