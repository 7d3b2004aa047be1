package com.alibaba.android.dtencrypt;

/**
 * Log sink of the encryption module.
 */
public interface DTLogProxy {
    void log(String tag, String message);
}
