/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). An access key pair with an optional STS security token.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {

    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private final long expiration;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken, long expiration) {
        this.tempAk = tempAK;
        this.tempSk = tempSK;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getTempAK() {
        return tempAk;
    }

    public String getTempSK() {
        return tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /** Expiry in seconds since the epoch; Long.MAX_VALUE for keys that do not expire. */
    public long getExpiration() {
        return expiration;
    }
}
