/*
 * Stand-in for com.alipay.mobile.common.utils.MD5Util (mPaaS common utils, the maker's SDK; not served):
 * MD5 hex digests.
 */
package com.alipay.mobile.common.utils;

import java.security.MessageDigest;

public class MD5Util {

    /** Lower-case hex MD5 of data; null for null data. */
    public static String getMD5String(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
