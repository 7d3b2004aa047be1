package com.alibaba.android.dtencrypt;

/**
 * Supplies the authorization code the encryption module exchanges for keys.
 */
public interface DTGetCodeProxy {
    String getCode();
}
