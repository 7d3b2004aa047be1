/*
 * Prepares identity-verification calls and encrypts passwords for them. The two preVerify methods
 * each fill a Bundle with a gateway URL read through kfg.a and a key label. They also register, in
 * two injectors, an RPC adapter that forwards getRpcProxy to a service found in ServiceManager.
 * encryptPassword builds a fixed 256-byte block from a length prefix, the text and random filler.
 * It encrypts that block with raw RSA under one of two embedded X.509 public keys, chosen by
 * kfg.b, and returns the result Base64-encoded.
 */
package com.norriria.android.phone.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.mobile.verifyidentity.rpc.IRpcService;
import com.alipay.mobile.verifyidentity.rpc.IRpcServiceInjector;
import com.norriria.android.phone.common.service.api.AlipayRpcService;
import com.norriria.android.phone.common.service.api.RpcService;
import com.norriria.android.phone.common.service.api.ServiceManager;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;

import unnamed.kfg;

public class VerifyIdentityUtils {
    /**
     * Filler bytes come from nextInt(RND_BOUND) - RND_BOUND, so each lies in -128 to -1.
     */
    private static final int RND_BOUND = 128;
    private static final String RSA_PUB_KEY_HARD_ONLINE = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv+8ILqsASxulyk44beo/JJeMs4l1JcrkQI6LAfxBsSVFFm0/RkRGjd9pLT0Y4VcPU/CfKvXesp2PcYOkdj+E74gZ49ePRtohCfvJmeIvNFcwT5etvDLcqxX04+MbwtrQt7gvluQaPmCoRIXXTTAZf9cSvDYoRKQZ9A64Rqrse/YpImurI1yuT8vGw5vf22/7P87C5qTT/lpqsPx9kVdDZ/pY1O72SON25VDrjEK7R5rwRxMQOY9TxCmgPJzj3uUXtYf1ZObZVlbIjpZ20rtPTmh48lyjYSToIWwJa6UzvF0NcwXWMI3DrgKLUVCUpktWqWeYgV7JGc9E8LZmMNLmYwIDAQAB";
    private static final String RSA_PUB_KEY_HARD_TEST = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA+u3dJpvadxMqVJH4uEfhmY9+yjJJaplnd9iL9aX4nKty1yuRTSSDUWCaSXMF+RR/LWc1Wkt5lLWbXTZ2Bcv3vUTORrOyfRd5b3IGTJVERrcEDEJVbKN+CdX53CS18hAV3ugCUOHzI53VT4TLWh0P9OtqBXpOkBzsRvCl36Yc+L5whiBy64cTfcp+GAcRBLaUl2ZvVojg6WKwcTBinkEsGIcUdv/whftnXIWAK4jeOX7NddKcaZO7aehEq2XO1IryzgAUnRr9Og515VpRBvBYMxKBvHcXFpCGWfg8xWIalU4BiwY6etKsYyAOz9JOnt8kLMR0POyVVwRWGn20xUOuKwIDAQAB";

    /**
     * Injection happens as a side effect before the Bundle is returned, and each injector gets a
     * new adapter per call; setGW is a no-op, so only the gwUrl entry carries the gateway.
     */
    public static Bundle preVerifyMYBank(Context context) {
        Bundle b2 = new Bundle();
        b2.putString("gwUrl", kfg.a(context, "gateway_url"));
        b2.putString("pubkey", "mybank");
        b2.putString("VI_PWD_SCENE", "mybank");
        // The found service is captured once and shared by both adapters, whose getRpcProxy
        // delegates to it on every call.
        final RpcService rpcService = (RpcService) ServiceManager.findServiceByInterface(RpcService.class.getName());
        IRpcServiceInjector.getInstance().inject(new com.alipay.mobile.verifyidentity.rpc.IRpcService() {
            public final void setGW(String url) {
            }

            public final <T> T getRpcProxy(Class<T> interfaceClass) {
                return rpcService.getRpcProxy(interfaceClass);
            }
        });
        com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcServiceInjector.getInstance().inject(new com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcService() {
            public final void setGW(String url) {
            }

            public final <T> T getRpcProxy(Class<T> interfaceClass) {
                return rpcService.getRpcProxy(interfaceClass);
            }
        });
        return b2;
    }

    /**
     * Same steps as preVerifyMYBank, but the service is looked up under the AlipayRpcService name
     * and no VI_PWD_SCENE entry is set.
     */
    public static Bundle preVerifyAlipay(Context context) {
        Bundle b2 = new Bundle();
        b2.putString("gwUrl", kfg.a(context, "gateway_url"));
        b2.putString("pubkey", "alipay");
        final RpcService rpcService = (RpcService) ServiceManager.findServiceByInterface(AlipayRpcService.class.getName());
        IRpcServiceInjector.getInstance().inject(new com.alipay.mobile.verifyidentity.rpc.IRpcService() {
            public final void setGW(String url) {
            }

            public final <T> T getRpcProxy(Class<T> interfaceClass) {
                return rpcService.getRpcProxy(interfaceClass);
            }
        });
        com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcServiceInjector.getInstance().inject(new com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcService() {
            public final void setGW(String url) {
            }

            public final <T> T getRpcProxy(Class<T> interfaceClass) {
                return rpcService.getRpcProxy(interfaceClass);
            }
        });
        return b2;
    }

    /**
     * Encrypts the password with the hard-coded RSA public key.
     */
    public static String encryptPassword(String password) {
        String retPassword = encrypt_Hard_RSA_Base64(password);
        return retPassword;
    }

    /**
     * Returns null when the key cannot be parsed and an empty string when any step throws, for
     * example on a null text.
     */
    public static String encrypt_Hard_RSA_Base64(String text) {
        try {
            // Block layout: two-digit length prefix, the text, then random filler bytes
            StringBuilder paddingBuilder = new StringBuilder();
            byte[] input = new byte[256];
            Random r = new SecureRandom();
            int i = 0;
            while (i < 256) {
                Integer ir = r.nextInt(RND_BOUND) - RND_BOUND;
                input[i] = ir.byteValue();
                i++;
            }

            // The prefix counts chars while getBytes below uses the default charset; e.g. "abc"
            // gives "03abc", 5 bytes, and lengths of 100 or more give a three-digit prefix.
            int pwdLen = text.length();
            if (pwdLen < 10) {
                paddingBuilder.append("0");
                paddingBuilder.append(pwdLen);
            } else {
                paddingBuilder.append(pwdLen);
            }
            paddingBuilder.append(text);
            byte[] plaintextBytes = paddingBuilder.toString().getBytes();

            // The plaintext overwrites the start of the filled block; more than 256 bytes makes
            // arraycopy throw, which ends in the empty-string return.
            System.arraycopy(plaintextBytes, 0, input, 0, plaintextBytes.length);

            String betype = "RSA";
            PublicKey publicKey = getPublicKeyFromX509(betype, getRsaPkHard());
            if (publicKey == null) {
                return null;
            }

            // No padding is added here, so the cipher receives the 256-byte block as is and the
            // random filler is the only randomness in it.
            String ret = "RSA/ECB/NoPadding";
            Cipher cipher = Cipher.getInstance(ret);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] cipherTextArray = cipher.doFinal(input);
            ret = new String(Base64.encode(cipherTextArray, Base64.NO_WRAP));
            return ret;
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Any decode or key-parse failure yields null rather than an exception.
     */
    private static PublicKey getPublicKeyFromX509(String algorithm, String bysKey) {
        try {
            byte[] decodedKey = Base64.decode(bysKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(x509);
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * The test key is used when kfg.b() returns true, otherwise the online key.
     */
    private static String getRsaPkHard() {
        return kfg.b()? RSA_PUB_KEY_HARD_TEST: RSA_PUB_KEY_HARD_ONLINE;
    }
}
