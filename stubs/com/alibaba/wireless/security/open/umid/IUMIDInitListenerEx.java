/*
 * Stand-in for the security guard SDK (the maker's native security library; not served): result of
 * UMID initialisation, 200 meaning success.
 */
package com.alibaba.wireless.security.open.umid;

public interface IUMIDInitListenerEx {

    void onUMIDInitFinishedEx(String token, int resultCode);
}
