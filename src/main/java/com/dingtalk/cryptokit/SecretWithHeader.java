/*
 * Parses encrypted data tagged with an algorithm code and a key version from one of three inputs:
 * a "code_version_secret" string, a byte array of two four-byte ints followed by ciphertext, or a
 * stream from which only the eight-byte header is read. Each constructor delegates to the matching
 * loads(), which overwrites algo and version. The string form fills secret, the byte form fills
 * secretBytes, and the stream form fills neither.
 */
package com.dingtalk.cryptokit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 附带算法id以及密钥版本号等消息头信息的加密数据类
 * 提供把字符串、byte数组或者输入流创建对象的接口
 * -------------------------------------------
 * | int(4 byte) | int(4 byte) | secret |
 * -------------------------------------------
 */

public class SecretWithHeader {

    /**
     * 加密算法
     */
    private Algorithm algo;
    /**
     * 密钥版本号
     */
    private int version;

    /**
     * 加密数据
     */
    private String secret;
    /**
     * 加密数据
     */
    private byte[] secretBytes;

    public SecretWithHeader() {
    }

    public SecretWithHeader(String header) throws CryptoException, UnimplementAlgorithmException {
        loads(header);
    }

    public SecretWithHeader(byte[] header) throws CryptoException, UnimplementAlgorithmException {
        loads(header);
    }

    public SecretWithHeader(InputStream inputStream) throws CryptoException, UnimplementAlgorithmException, IOException {
        loads(inputStream);
    }

    public Algorithm getAlgo() {
        return algo;
    }

    public String getSecret() {
        return secret;
    }

    public byte[] getSecretBytes() {
        return secretBytes;
    }

    public int getVersion() {
        return version;
    }

    public void loads(String header) throws CryptoException, UnimplementAlgorithmException {
        // A limit of -1 keeps trailing empty fields, so "1_2_" gives three parts with an empty
        // secret, while "1_2_a_b" gives four and is rejected.
        String[] headers = header.split("_", -1);
        if (headers.length != 3) {
            throw new CryptoException("message forged, split failure");
        }
        // This parse sits outside the try, so a non-numeric code here surfaces as
        // NumberFormatException rather than CryptoException.
        algo = Algorithm.getByCode(Integer.parseInt(headers[0]));
        try {
            version = Integer.parseInt(headers[1]);
        } catch (NumberFormatException e) {
            throw new CryptoException(e.getMessage());
        }
        secret = headers[2];
    }

    public void setAlgo(Algorithm algo) {
        this.algo = algo;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSecretBytes(byte[] secretBytes) {
        this.secretBytes = secretBytes;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void loads(byte[] bytes) throws CryptoException, UnimplementAlgorithmException {
        // At least nine bytes are required. Exactly eight bytes, a header with no ciphertext, is
        // rejected, and nine bytes give a one-byte secretBytes.
        if (null == bytes || bytes.length <= 8) {
            throw new CryptoException("Invalid bytes or has no correct header");
        }
        algo = Algorithm.getByCode(Hex.byte2int(bytes, 0));
        try {
            version = Hex.byte2int(bytes, 4);
        } catch (NumberFormatException e) {
            throw new CryptoException(e.getMessage());
        }
        // copyOfRange builds a new array from byte 8 to the end, so secretBytes does not share
        // storage with the input.
        secretBytes = Arrays.copyOfRange(bytes, 8, bytes.length);
    }

    public void loads(InputStream inputStream) throws CryptoException, UnimplementAlgorithmException, IOException {
        if (inputStream.markSupported()) {
            // With marking supported, the reset in the finally block rewinds to this point,
            // leaving the header in the stream for the next reader. Without it, the eight header
            // bytes are consumed.
            inputStream.mark(inputStream.available());
        }
        byte[] header = new byte[8];
        // A single read may return fewer than eight bytes, or -1 at end of stream. Either case
        // counts as a missing header.
        if (inputStream.read(header) < 8) {
            throw new CryptoException("Invalid bytes or has no correct header");
        }

        algo = Algorithm.getByCode(Hex.byte2int(header, 0));
        try {
            version = Hex.byte2int(header, 4);
        } catch (NumberFormatException e) {
            throw new CryptoException(e.getMessage());
        } finally {
            try {
                if (inputStream.markSupported()) {
                    inputStream.reset();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
