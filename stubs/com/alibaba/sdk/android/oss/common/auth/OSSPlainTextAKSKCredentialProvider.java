/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Credentials from a plain access key id and secret.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId != null ? accessKeyId.trim() : null;
        this.accessKeySecret = accessKeySecret != null ? accessKeySecret.trim() : null;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return new OSSFederationToken(accessKeyId, accessKeySecret, null, Long.MAX_VALUE);
    }
}
