/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Supplies the credentials requests are signed with.
 */
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws ClientException;
}
