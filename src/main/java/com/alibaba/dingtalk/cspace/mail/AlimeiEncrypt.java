/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, taking keys and
 * ciphertext as Base64 text and using one fixed IV for both directions. getSecurityKey derives a
 * Base64 key from the device id, which getDeviceId reads through the telephony proxy and caches in
 * a static field. initKey produces a fresh random DES key in the same Base64 form. encrypt and
 * decrypt return null instead of throwing when any step fails.
 */
package com.alibaba.dingtalk.cspace.mail;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.alrebex.securityapimanager.proxy.XTelephonyManagerProxy;

import com.alibaba.alimei.framework.utils.Base64;
import com.alibaba.alimei.framework.utils.encrypt.AbstractEncrypt;
import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加解密辅助类
 */
public class AlimeiEncrypt extends AbstractEncrypt {
    public static final String KEY_ALGORITHM = "DES";

    public static final String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";

    /**
     * Shared by all instances. It stays null until a non-empty id is read, so a failed lookup is
     * retried on later calls.
     */
    private static String deviceId = null;

    private String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }

        try {
            TelephonyManager tm = (TelephonyManager) DingtalkBase.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = XTelephonyManagerProxy.getDeviceId(tm);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached with an empty value when the proxy returned null or empty, or when the lookup
        // threw.
        if (TextUtils.isEmpty(deviceId)) {
            // 默认值不缓存，下次调用时重新获取
            return "defdeviceid";
        }

        return deviceId;

    }

    /**
     * DESKeySpec reads the first 8 bytes of the key and throws if fewer are given, so the
     * Base64-decoded key must be at least 8 bytes long.
     */
    private static Key createDesKey(byte[] key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key);
        // 创建密钥工厂，
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        // 将DESKeySpec对象转换成SecretKey对象
        return keyFactory.generateSecret(dks);
    }


    @Override
    public String decrypt(String data, String key) {

        try {
            Key k = createDesKey(Base64.decode(key));
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // 初始化，设置为解密模式
            IvParameterSpec iv = new IvParameterSpec("alimei12".getBytes());
            // Decryption only succeeds with the same key and IV that encrypt used.
            cipher.init(Cipher.DECRYPT_MODE, k, iv);
            // 执行操作
            byte[] bytes = cipher.doFinal(Base64.decode(data));

            // Decodes with the platform default charset, matching the getBytes call in encrypt.
            return new String(bytes);
        } catch (Exception e) {

        }


        // Reached when any step throws, such as bad Base64, a key shorter than 8 bytes, or a
        // padding error caused by a wrong key.
        return null;
    }

    @Override
    public String encrypt(String data, String key) {

        try {

            Key k = createDesKey(Base64.decode(key));
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            //用密钥加密
            IvParameterSpec iv = new IvParameterSpec("alimei12".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, k, iv);

            byte[] bytes = cipher.doFinal(data.getBytes());

            return Base64.encode(bytes);
        } catch (Exception e) {

        }

        return null;
    }

    @Override
    public String getSecurityKey() {
        // 获取安全key，udid的前八字节（不足补0），再base64编码
        String udid = getDeviceId();

        if (TextUtils.isEmpty(udid)) {
            return "YOUR_APP_KEY_SECURITY_KEY";
        }

        // For example, a 5-byte id fills key[0..4] and leaves key[5..7] as zero, while a
        // 15-character ASCII id contributes only its first 8 bytes. The array is always 8 bytes
        // long before it is encoded.
        byte[] data = udid.getBytes();
        byte[] key = new byte[8];
        if (data.length < 8) {
            System.arraycopy(data, 0, key, 0, data.length);
        } else {
            for (int i = 0; i < 8; i++) {
                key[i] = data[i];
            }
        }

        return Base64.encode(key);
    }

    @Override
    public String initKey() {
        try {
            //实例化密钥生成器
            KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
            //初始化密钥生成器，密钥大小为56（7*8）位
            kg.init(56);
            //生成密钥
            SecretKey secretKey = kg.generateKey();
            //获取密钥二进制编码形式
            byte[] bytes = secretKey.getEncoded();
            // getEncoded yields 8 bytes, the 56 key bits plus parity bits. They are Base64-encoded
            // so the result can be passed as the key to encrypt and decrypt.
            return Base64.encode(bytes);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        // Returned only when no provider supplies the DES algorithm.
        return null;
    }

    @Override
    public String getAppKeySecurityKey() {
        return "YOUR_APP_KEY_SECURITY_KEY";
    }
}
