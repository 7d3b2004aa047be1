/*
 * Encrypts and decrypts bulk data with an AES key and protects that key and signatures with an RSA
 * key pair, holding one JCE Cipher or Signature object per role. On the data path, encryptData
 * frames the bytes with Utils.padding and runs AES/ECB/NoPadding, and decryptData runs the reverse
 * cipher and strips the frame with Utils.unpadding. The AES key comes from genAESKey or initAESKey
 * and can be wrapped with encryptKey (public key) and unwrapped with decryptKey (private key).
 * Both RSA initialisers overwrite the one rsaSignature field, so whichever ran last decides
 * whether signData or verifyData works. Each method first asks AndroidInstantRuntime.support and,
 * when it returns true, hands the call and its arguments to $ipChange instead.
 */
package com.selrovel.lws.protocol;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES+RSA加密/解密库
 */
public class StreamCipher {
    /**
     * Static and shared by every instance; each method passes its arguments to ipc$dispatch on
     * this object only when AndroidInstantRuntime.support accepts it.
     */
    private static transient IpChange $ipChange;

    /**
	 * AES 加密算法.
	 */
    public static final String AES_CIPHER = "AES/ECB/NoPadding";
    /**
	 * RSA 签名算法.
	 */
    public static final String RSA_SIGNATURE = "MD5withRSA";
    /**
	 * RSA 加密算法.
	 */
    public static final String RSA_CIPHER = "RSA/ECB/PKCS1PADDING";
    /**
     * Raw AES key bytes, null until genAESKey or initAESKey runs; both cipher fields below are
     * built from it.
     */
    private byte[] aesKey;

    /**
	 * 公钥
	 */
    public Cipher rsaPublicKey;

    /**
	 * 私钥
	 */
    public Cipher rsaPrivateKey;

    /**
	 * RSA签名
	 */
    public Signature rsaSignature;

    /**
	 * AES加密
	 */
    public Cipher aesEncryptKey;

    /**
	 * 解密Key
	 */
    public Cipher aesDecryptKey;

    /**
	 * 解密数据.<br/><b>参考:</b><br/>
	 *  {@link StreamCipher#encryptData(byte[])}
	 * @param bytes 要解密的字节串
	 * @return 解密后的字节串
	 * @throws GeneralSecurityException
	 */
    public byte[] decryptData(byte[] bytes) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "8456")) {
            return (byte[]) $ipChange.ipc$dispatch("8456", new Object[]{this, bytes});
        }
        // NoPadding means the ciphertext length must be a multiple of 16; for example a 20-byte
        // message arrives as 32 bytes, decrypts to a block whose first byte is 11, and unpadding
        // returns 32 - 11 - 1 = 20 bytes.
        return Utils.unpadding(aesDecryptKey.doFinal(bytes));
    }

    /**
	 * RSA密钥解密
	 * <b>参考:</b><br/>
	 *  {@link StreamCipher#encryptKey(byte[])}
	 * @param bytes 要解密的字节串
	 * @return 解密结果
	 * @throws GeneralSecurityException 
	 */
    public byte[] decryptKey(byte[] bytes) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "8525")) {
            return (byte[]) $ipChange.ipc$dispatch("8525", new Object[]{this, bytes});
        }
        // rsaPrivateKey stays null until initPrivateRsaKey runs, so calling this earlier throws
        // NullPointerException.
        return rsaPrivateKey.doFinal(bytes);
    }

    /**
	 * 加密数据
	 * @param bytes 要加密的字节串
	 * @return 加密后的字节串
	 * @throws GeneralSecurityException
	 */
    public byte[] encryptData(byte[] bytes) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "8610")) {
            return (byte[]) $ipChange.ipc$dispatch("8610", new Object[]{this, bytes});
        }
        return encryptData(bytes, 0, bytes.length);
    }

    /**
	 * RSA密钥加密
	 * <b>参考:</b><br/>
	 *  {@link StreamCipher#decryptKey(byte[])}
	 * @param bytes 要加密的字节串
	 * @return 加密结果
	 * @throws GeneralSecurityException
	 */
    public byte[] encryptKey(byte[] bytes) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "8856")) {
            return (byte[]) $ipChange.ipc$dispatch("8856", new Object[]{this, bytes});
        }
        // PKCS#1 v1.5 padding limits input to the modulus size minus 11 bytes, for example 245
        // bytes with a 2048-bit key, so a 32-byte AES key fits in one call.
        return rsaPublicKey.doFinal(bytes);
    }

    /**
	 * 生成AES密钥
	 * @throws Exception
	 */
    public void genAESKey() throws Exception {
        if (AndroidInstantRuntime.support($ipChange, "8890")) {
            $ipChange.ipc$dispatch("8890", new Object[]{this});
            return;
        }
        // A 256-bit key gives a 32-byte encoded form, which initAESKey then turns into both cipher
        // objects.
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(256);
        SecretKey skey = kgen.generateKey();
        aesKey = skey.getEncoded();
        initAESKey(aesKey);
    }

    /**
	 * @return AES密钥
	 */
    public byte[] getAESKey() {
        if (AndroidInstantRuntime.support($ipChange, "8967")) {
            return (byte[]) $ipChange.ipc$dispatch("8967", new Object[]{this});
        }
        // Returns the stored array itself, so changing it changes the key bytes this object holds
        // (the ciphers were already built from them).
        return aesKey;
    }

    /**
	 * 从字节数组中读取AES密钥
	 * @param aesKey AES key
	 * @throws Exception
	 */
    public void initAESKey(byte[] aesKey) throws Exception {
        if (AndroidInstantRuntime.support($ipChange, "9008")) {
            $ipChange.ipc$dispatch("9008", new Object[]{this, aesKey});
            return;
        }
        // The key must be 16, 24 or 32 bytes or Cipher.init throws InvalidKeyException, after
        // aesKey has already been replaced.
        this.aesKey = aesKey;
        Key key = new SecretKeySpec(aesKey, "AES");
        // Separate encrypt and decrypt instances let the two directions run without reinitialising
        // one shared cipher; ECB takes no IV, so the key alone initialises them.
        aesDecryptKey = Cipher.getInstance(AES_CIPHER);
        aesDecryptKey.init(Cipher.DECRYPT_MODE, key);
        aesEncryptKey = Cipher.getInstance(AES_CIPHER);
        aesEncryptKey.init(Cipher.ENCRYPT_MODE, key);
    }

    /**
	 * 读取RSA私钥
	 * @param privateKey RSA私钥
	 * @throws GeneralSecurityException
	 */
    public void initPrivateRsaKey(PrivateKey privateKey) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "9029")) {
            $ipChange.ipc$dispatch("9029", new Object[]{this, privateKey});
            return;
        }
        // Replaces any verifying Signature set by initPublicRsaKey, so after this call verifyData
        // throws SignatureException.
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initSign(privateKey);
        rsaPrivateKey = Cipher.getInstance(RSA_CIPHER);
        rsaPrivateKey.init(Cipher.DECRYPT_MODE, privateKey);
    }

    /**
	 * 使用RSA公钥初始化
	 * @param publicKey RSA公钥
	 * @throws GeneralSecurityException
	 */
    public void initPublicRsaKey(PublicKey publicKey) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "9082")) {
            $ipChange.ipc$dispatch("9082", new Object[]{this, publicKey});
            return;
        }
        // Replaces any signing Signature set by initPrivateRsaKey, so after this call signData
        // throws SignatureException because the object is initialised for verification.
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initVerify(publicKey);
        rsaPublicKey = Cipher.getInstance(RSA_CIPHER);
        rsaPublicKey.init(Cipher.ENCRYPT_MODE, publicKey);
    }

    /**
	 * 读取RSA公钥
	 * @param publicKeyEncoded X.509证书的字节
	 * @throws GeneralSecurityException
	 */
    public void initPublicRsaKey(byte[] publicKeyEncoded) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "9135")) {
            $ipChange.ipc$dispatch("9135", new Object[]{this, publicKeyEncoded});
            return;
        }
        // Expects a whole encoded X.509 certificate rather than a bare public key; the key is
        // taken from the certificate and passed to the other overload.
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        Certificate cert = cf.generateCertificate(new ByteArrayInputStream(publicKeyEncoded));
        PublicKey publicKey = cert.getPublicKey();
        initPublicRsaKey(publicKey);
    }

    /**
	 * 签名 
	 * @param bytes 要签名的字节串.
	 * @return 签名
	 * @throws SignatureException
	 */
    public byte[] signData(byte[] bytes) throws SignatureException {
        if (AndroidInstantRuntime.support($ipChange, "9192")) {
            return (byte[]) $ipChange.ipc$dispatch("9192", new Object[]{this, bytes});
        }
        // sign() resets the Signature to its initialised state, so each call signs only the bytes
        // given to it.
        rsaSignature.update(bytes);
        return rsaSignature.sign();
    }

    /**
	 * 验证签名
	 * @param signed 
	 *   原始字节串.
	 * @param sign signature.
	 * @return 通过?
	 * @throws SignatureException
	 */
    public boolean verifyData(byte[] signed, byte[] sign) throws SignatureException {
        if (AndroidInstantRuntime.support($ipChange, "9224")) {
            return (Boolean) $ipChange.ipc$dispatch("9224", new Object[]{this, signed, sign});
        }
        // verify() also resets the Signature, so consecutive checks do not mix their inputs.
        rsaSignature.update(signed);
        return rsaSignature.verify(sign);
    }

    /**
	 * 加密数据.<br/><b>参考:</b><br/>
	 *  {@link StreamCipher#encryptData(byte[])}
	 * @param bytes 要加密的字节串
	 * @param offset 数组偏移
	 * @param length 数据长度
	 * @return 加密后的字节串
	 * @throws GeneralSecurityException
	 */
    public byte[] encryptData(byte[] bytes, int offset, int length) throws GeneralSecurityException {
        if (AndroidInstantRuntime.support($ipChange, "8727")) {
            return (byte[]) $ipChange.ipc$dispatch("8727", new Object[]{this, bytes, offset, length});
        }
        // padding always returns a length that is a multiple of 16, which NoPadding requires.
        return aesEncryptKey.doFinal(Utils.padding(bytes, offset, length));
    }
}
