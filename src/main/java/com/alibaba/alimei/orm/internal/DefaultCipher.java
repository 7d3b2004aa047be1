/*
 * Derives a database key from device build properties: MODEL, CPU_ABI, BOARD, HARDWARE and DEVICE
 * are joined with '/', hashed with MD5 and returned as lowercase hex, so one device yields the
 * same key on every call.
 */
package com.alibaba.alimei.orm.internal;

import android.os.Build;

import com.alibaba.alimei.orm.CipherGenerator;

import java.security.MessageDigest;

public final class DefaultCipher implements CipherGenerator {

    /**
     * 将byte[]转换为16进制的String
     * 
     * @param bytes
     * @return
     */
    private static String toHexString(byte[] bytes) {
        // Null or empty input gives an empty string; otherwise each byte becomes two hex digits,
        // so a 16-byte digest becomes 32 characters.
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            // 循环读取每个字节
            for (byte b : bytes) {
                // 与运算
                int bt = b & 0xFF;
                // Integer.toHexString drops leading zeros, so values below 0x10 get a padding '0':
                // byte 0x0A gives "0a", and byte -1 masks to 255 and gives "ff".
                if (bt < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(bt));
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.CipherGenerator#genCipherKey()
     */
    @Override
    public String genCipherKey() {
        try {
            StringBuilder compose = new StringBuilder();
            compose.append(Build.MODEL);
            compose.append("/");
            compose.append(Build.CPU_ABI);
            compose.append("/");
            compose.append(Build.BOARD);
            compose.append("/");
            compose.append(Build.HARDWARE);
            compose.append("/");
            compose.append(Build.DEVICE);
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(compose.toString().getBytes());
            return toHexString(md.digest());
        } catch (Throwable e) {
            // Any failure, including a missing MD5 provider, yields null instead of a key.
            return null;
        }
    }

}
