package com.norriria.android.phone.common.service.api;

/**
 * Encryption with the bank's key (RSA, result in base64), registered with ServiceManager by the
 * bank module when it is present.
 */
public interface CipherService {
    /** The base64 RSA cipher text of text, or null when it cannot be encrypted. */
    String encrypt_Hard_RSA_Base64(String text);
}
