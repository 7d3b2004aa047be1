/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * what a signing session has gathered for its upload: server certificate, channel, original
 * data, company seals and the user signatures.
 */
package cn.veltanix.sign.android.api.sign;

import java.util.ArrayList;

public class TrustMemcache {

    private String serverCertkey;
    private String business;
    private String originalConfig;
    private String cachets;
    private final ArrayList<UserSign> signatures = new ArrayList<>();

    public String getServerCertkey() {
        return serverCertkey;
    }

    public void setServerCertkey(String serverCertkey) {
        this.serverCertkey = serverCertkey;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getOriginalConfig() {
        return originalConfig;
    }

    public void setOriginalConfig(String originalConfig) {
        this.originalConfig = originalConfig;
    }

    public String getCachets() {
        return cachets;
    }

    public void setCachets(String cachets) {
        this.cachets = cachets;
    }

    public ArrayList<UserSign> getSignatures() {
        return signatures;
    }

    public void addSignature(UserSign sign) {
        signatures.add(sign);
    }
}
