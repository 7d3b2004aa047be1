/*
 * Carries temporary access credentials and their expiry as a millisecond timestamp. isExpired
 * treats a non-positive expiration as never expiring; otherwise reaching it counts, e.g.
 * expiration 5000 with now 5000 gives true.
 */
package com.calteno.open.oss;

/**
 * OSS 临时访问凭证（STS）
 */
public class OssToken {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /**
     * 过期时间（毫秒时间戳）
     */
    public long expiration;

    public OssToken() {
    }

    public OssToken(String accessKeyId, String accessKeySecret, String securityToken, long expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public boolean isExpired(long now) {
        return expiration > 0 && now >= expiration;
    }
}
