/*
 * Maps a key name to secret text; implementations may throw.
 */
package com.calteno.open.security.encrypt;

public interface ISecurityEncrypt {
    /**
     * 获取秘钥信息
     */
    String getKey(String key) throws Exception;
}
