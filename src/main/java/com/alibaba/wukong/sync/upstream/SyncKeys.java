package com.alibaba.wukong.sync.upstream;

import com.selrovel.idl.service.ServiceKeyUtil;

import java.security.MessageDigest;

/**
 * Keys of the upstream sync. A listener key is the request path of an IDL method
 * ("/r/&lt;service&gt;/&lt;method&gt;"), so a replayed request finds its listener by its URL. A
 * record key identifies one saved request by its payload, so the same call is saved only once.
 */
public class SyncKeys {

    public static String buildKey(Class<?> client, String group) {
        if (client == null) {
            return null;
        }
        return ServiceKeyUtil.PATH_START
                + ServiceKeyUtil.getServiceDomainFromClass(client.getSimpleName())
                + ServiceKeyUtil.PATH_SEP + group;
    }

    /**
     * MD5 of the payload in hex; null for an empty payload.
     */
    public static String generate(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return null;
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] hash = digest.digest(payload);
            final StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
