/*
 * Turns a key name into secret text by asking each ISecurityEncrypt in list order,
 * MainSecurityEncrypt then AguaSecurityEncrypt, and returns the first non-empty answer.
 * decodeCipher separately decrypts an AES ECB cipher string with Const.getDFP. Each failure path
 * reports through Monitor and returns an empty string.
 */
package com.calteno.open.security;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.encryption.AESCrypt;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.security.encrypt.AguaSecurityEncrypt;
import com.calteno.open.security.encrypt.ISecurityEncrypt;
import com.calteno.open.security.encrypt.MainSecurityEncrypt;

import java.util.ArrayList;
import java.util.List;

/**
 * SecurityKV管理
 */
public class SecurityKV {
    private static transient IpChange $ipChange;
    /**
     * Filled lazily by getInfo on first use and never cleared, so initEncryptors adds its two
     * entries once.
     */
    private static final List<ISecurityEncrypt> encryptors = new ArrayList<>();

    private static void initEncryptors() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"729")) {
            ipChange.ipc$dispatch("729", new Object[0]);
            return;
        }
        encryptors.add(new MainSecurityEncrypt());
        encryptors.add(new AguaSecurityEncrypt());
    }

    /**
     * @param cipher 加密字符串
     */
    public static String decodeCipher(String cipher) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"564")) {
            return (String)ipChange.ipc$dispatch("564", new Object[]{cipher});
        }
        // An empty or null cipher is reported and answered with an empty string, with no
        // decryption attempted.
        if (TextUtils.isEmpty(cipher)) {
            Monitor.error("decode_cipher_error","cipher is null");
            return "";
        }
        try {
            return AESCrypt.decryptECB(cipher, Const.getDFP());
        } catch (Exception e) {
            Monitor.error("decode_cipher_error",e.getMessage());
            return "";
        }
    }

    /**
     * 获取秘钥信息
     * @param key 基准值
     */
    public static String getInfo(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"694")) {
            return (String)ipChange.ipc$dispatch("694", new Object[]{key});
        }
        if (Foundation.getApplication() == null) {
            Monitor.error("get_key_from_security_error","application is null");
            AssertUtil.fail("Security KV failed,application is null");
        }

        if (TextUtils.isEmpty(key)) {
            Monitor.error("get_key_from_security_error","key is null");
            return "";
        }
        // The empty check runs under the list's lock, so two first calls cannot both add
        // encryptors and leave four entries.
        synchronized (encryptors) {
            if (CollectionUtil.isEmpty(encryptors)) {
                initEncryptors();
            }
        }

        for (ISecurityEncrypt encryptor: encryptors) {
            if (encryptor == null) continue;
            String result = null;
            // An exception from getKey is reported as an init error and leaves result null, so the
            // same encryptor is also reported below as a key error before the next one is tried.
            try {
                result = encryptor.getKey(key);
            } catch (Exception e) {
                Monitor.sdkInitError(e.getMessage());
            }
            if (!TextUtils.isEmpty(result)) {
                return result;
            } else {
                // Example: MainSecurityEncrypt returns an empty string and AguaSecurityEncrypt
                // returns "abc". One report with state get_key_from_security_error is sent and
                // "abc" is returned. If both are empty, both states are reported and the loop
                // falls through to the empty result.
                String state = "get_key_from_agua_error";
                if (encryptor instanceof MainSecurityEncrypt) state = "get_key_from_security_error";
                Monitor.getKeyError(key, state);
            }
        }
        return "";
    }
}
