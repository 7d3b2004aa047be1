package com.efs.sdk.base.processor.action;

/**
 * Encrypts a log body with the app secret before it is sent.
 */
public interface ILogEncryptAction {
    byte[] encrypt(String secret, byte[] data);

    byte[] decrypt(String secret, byte[] data);
}
