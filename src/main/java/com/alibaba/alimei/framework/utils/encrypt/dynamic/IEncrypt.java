package com.alibaba.alimei.framework.utils.encrypt.dynamic;

import android.content.Context;

/**
 * Encryption the host module plugs in through {@link DynamicEncrypt#setEncrypt(IEncrypt)}: it
 * encrypts and decrypts strings and reads values from the host's secure store.
 */
public interface IEncrypt {

    String decrypt(Context context, String str);

    String encrypt(Context context, String str);

    String getString(Context context, String key);

    /**
     * Makes sure the host's secure store holds a key under the given name, creating one if absent.
     */
    void init(Context context, String key);

    void putString(Context context, String key, String value);

    void removeString(Context context, String key);
}
