package com.calteno.open.foundation.utils.safety;

/**
 * Paired string transforms; callers rely on decrypt reversing encrypt.
 */
public interface ISafety {
    /**
     * 加密
     *
     * @param origin 待加密的数据
     */
    String encrypt(String origin);

    /**
     * 解密
     *
     * @param origin 待解密的数据
     */
    String decrypt(String origin);
}
