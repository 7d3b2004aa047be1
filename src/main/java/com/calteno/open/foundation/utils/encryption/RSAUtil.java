/*
 * Checks SHA256withRSA signatures against an RSA public key given as Base64 text: getPublicKey
 * turns the text into a key, and verify uses it with Base64 signature bytes. Both log failures and
 * return null or false rather than throw, so a bad key, bad signature and malformed input look the
 * same to callers.
 */
package com.calteno.open.foundation.utils.encryption;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 公钥解析与 SHA256withRSA 验签（公钥、签名均为 Base64）
 */
public class RSAUtil {

    private static final String TAG = "RSAUtil";

    private RSAUtil() {
    }

    /**
     * 解析 X.509 格式（可带 PEM 头尾）的公钥，失败返回 null
     */
    @Nullable
    public static RSAPublicKey getPublicKey(@Nullable String publicKey) {
        if (publicKey == null) {
            return null;
        }
        try {
            // Removing the PEM header, footer and all whitespace leaves the Base64 body, so bare
            // Base64 and multi-line PEM are both accepted; other headers are left in place and end
            // in null.
            String body = publicKey.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", "");
            byte[] bytes = Base64.decode(body, Base64.DEFAULT);
            // The bytes must be an X.509 SubjectPublicKeyInfo; a failed decode, spec parse or cast
            // is caught and returns null.
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Throwable t) {
            Log.w(TAG, "parse public key failed: " + t);
            return null;
        }
    }

    public static boolean verify(@Nullable String data, @Nullable String sign, @Nullable RSAPublicKey publicKey) {
        if (data == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            // The data is hashed as UTF-8 bytes, so the signer must have signed the same encoding
            // of the same text.
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            // A malformed signature either returns false or throws, and a throw is logged and also
            // reported as false.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Throwable t) {
            Log.w(TAG, "verify failed: " + t);
            return false;
        }
    }
}
