/*
 * Stand-in for the mPaaS network transport (com.alipay.mobile.common.transport, the maker's SDK; a
 * host, not served). Told how a request it is set on ends.
 */
package com.alipay.mobile.common.transport;

public interface TransportCallback {
    void onPostExecute(Object request, Object response);

    void onFailed(Object request, int code, String msg);
}
