package com.alibaba.android.dtencrypt;

/**
 * Lets the encryption module tell the app about key changes.
 */
public interface DTSendBroadcastProxy {
    void sendBroadcast(String action, String data);
}
