package com.dingtalk.cryptokit;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One symmetric cipher with its key set: byte array and stream encryption/decryption, and
 * encryption with a header (mode, log level, iv).
 */
public interface Cryptor {
    byte[] encrypt(byte[] plainBytes) throws Exception;

    byte[] decrypt(byte[] encrypted) throws Exception;

    byte[] encryptWithHeader(byte[] plainBytes, int encryptMode, int logLevel) throws Exception;

    boolean encryptStream(int encryptMode, int logLevel, InputStream inputStream, OutputStream outputStream, byte[] tmp) throws Exception;

    boolean decryptStream(InputStream inputStream, OutputStream outputStream, byte[] tmp) throws Exception;
}
