/*
 * Stand-in for the SecurityGuard SDK (com.taobao.wireless.security.sdk, maker's native security
 * library; not served). Host stand-in: keys, crypto and device checks are done in plain Java.
 */
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext context);
}
