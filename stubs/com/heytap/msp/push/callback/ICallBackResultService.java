/*
 * Stand-in for the OPPO / Heytap push SDK callback (vendor push host, not served by any
 * registry): results of register and unregister; code 0 means success.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onError(int errorCode, String message);
}
