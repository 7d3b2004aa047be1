package com.alipay.xmedia.serviceapi.securityauth;

/**
 * Security hooks the media transfer uses: the signed-in uid, RPC auth, stored secrets and request
 * signatures.
 */
public interface APMSecurityAuth {
    String getAuthUid();

    void rpcAuth();

    String getSecurityKey(String securityKey);

    String genSignature(String appKey, String input);
}
