/*
 * Stores an algorithm and a key through setters; build() then picks one of two AES CBC
 * implementations and passes it the key. Both setters must be called before build(), since the
 * fields start as null. The key array is kept by reference here.
 */
package com.dingtalk.cryptokit;

import com.dingtalk.cryptokit.impl.AES128CBCImpl;
import com.dingtalk.cryptokit.impl.AES256CBCImpl;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * 加解密执行对象创建器
 */
public class CryptorBuilder {
    private Algorithm algorithm;
    private byte[] key;

    /**
     * 构建一个加解密实例对象
     *
     * @return 加解密实例对象
     * @throws NoSuchPaddingException            表示请求的填充机制不可用的情况下的异常
     * @throws NoSuchAlgorithmException          表示当请求加密算法不可用的情况下的异常
     * @throws InvalidKeyException               表示非法密钥
     * @throws UnimplementAlgorithmException 算法异常
     */
    public Cryptor build() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, UnimplementAlgorithmException {
        if (algorithm == Algorithm.AES_128_CBC) {
            AES128CBCImpl impl = new AES128CBCImpl();
            impl.setKey(key);
            return impl;
        } else if (algorithm == Algorithm.AES_256_CBC){
            AES256CBCImpl impl = new AES256CBCImpl();
            impl.setKey(key);
            return impl;
        } else {
            // Any other algorithm value, including a null one left by not calling setAlgorithm,
            // ends here.
            throw new UnimplementAlgorithmException();
        }
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public byte[] getKey() {
        return key;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
