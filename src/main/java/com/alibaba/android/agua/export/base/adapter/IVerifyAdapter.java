/*
 * Checks a signature string against a file path, a byte array or a string.
 */
package com.alibaba.android.agua.export.base.adapter;

public interface IVerifyAdapter {
    boolean checkSignOfFile(String filePath, String signature);

    boolean checkSign(byte[] data, String signature);

    boolean checkSign(String data, String signature);
}
