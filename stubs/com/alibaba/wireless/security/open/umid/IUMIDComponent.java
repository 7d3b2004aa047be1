/*
 * Stand-in for the security guard SDK (the maker's native security library; not served): the UMID
 * (device token) component.
 */
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {

    String getSecurityToken(int env) throws SecException;

    /**
     * The listener gets the token and result code 200 on success, any other code on failure.
     */
    void initUMID(int env, IUMIDInitListenerEx listener) throws SecException;
}
