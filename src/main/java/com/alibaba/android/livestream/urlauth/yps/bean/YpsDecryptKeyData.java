/*
 * Carries the outcome of a private key decryption: a status code, an error message and the
 * decrypted key, with isSuccess checking the status.
 */
package com.alibaba.android.livestream.urlauth.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 私有加密Key解密对象
 */
public class YpsDecryptKeyData {

    private static transient IpChange $ipChange;
    /**
     * Matches the name of the decryptedKey field below.
     */
    public static final String DECRYPTED_KEY = "decryptedKey";
    /**
     * 状态码，0为成功
     */
    public int status = 1;
    /**
     * 错误信息
     */
    public String message;

    public String decryptedKey;

    /**
     * True only for status 0; the initial value 1 counts as failure until status is set.
     */
    public boolean isSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49188")) {
            return ((Boolean) ipChange.ipc$dispatch("49188", new Object[]{this})).booleanValue();
        }
        return this.status == 0;
    }

}
