/*
 * Stand-in for the SecurityGuard SDK (com.taobao.wireless.security.sdk, maker's native security
 * library; not served). Host stand-in: keys, crypto and device checks are done in plain Java.
 */
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public int requestType;
    public Map<String, String> paramMap = new HashMap<>();
}
