/*
 * Stand-in for the security guard SDK (the maker's native security library; not served): the
 * unified security component that signs outgoing requests. The one SecurityGuardManager hands out
 * here signs nothing.
 */
package com.alibaba.wireless.security.open.middletier;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;
import java.util.Map;

public interface IUnifiedSecurityComponent {

    void init(Map<String, Object> params) throws SecException;

    /**
     * Security headers (x-sign, x-umt, wua...) for one request.
     */
    HashMap<String, String> getSecurityFactors(HashMap<String, Object> params) throws SecException;
}
