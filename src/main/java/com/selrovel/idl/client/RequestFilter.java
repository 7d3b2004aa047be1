/*
 * Hook that can change a call's RequestContext before the call is sent.
 */
package com.selrovel.idl.client;

public interface RequestFilter {

    void filter(RequestContext context);
}
