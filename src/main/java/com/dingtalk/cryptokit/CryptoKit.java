package com.dingtalk.cryptokit;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

/**
 * 目前支持的算法包括 {@link Algorithm#AES_128_CBC} 和 {@link Algorithm#AES_256_CBC}。使用前，需要调用方自己生成密钥字节数组。
 */
public class CryptoKit {

  /**
   * io 存储缓冲区长度 1024 * 8
   */
  public static final int TEMP_STORAGE_SIZE = 1024 * 8;

  private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");


  /**
   * NoSuchAlgorithmException becomes UnimplementAlgorithmException, and every other exception from
   * build is wrapped in CryptoException. A null cryptor is also treated as an unimplemented
   * algorithm.
   */
  private static Cryptor createCryptor(Algorithm algorithm, byte[] key) throws UnimplementAlgorithmException,
    CryptoException {
    CryptorBuilder cryptorBuilder = new CryptorBuilder();
    cryptorBuilder.setAlgorithm(algorithm);
    cryptorBuilder.setKey(key);
    Cryptor cryptor;
    try {
      cryptor = cryptorBuilder.build();
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    if (null == cryptor) {
      throw new UnimplementAlgorithmException("cryptor null");
    }
    return cryptor;
  }

  /**
   * 解密字节数据
   *
   * @param algorithm 协商的算法
   * @param key       协商的密钥
   * @param data      待解密的二进制数据
   * @return 已解密的二进制数据
   */
  public static byte[] decryptBinary(Algorithm algorithm, byte[] key, byte[] data) throws CryptoException,
    UnimplementAlgorithmException {
    // This repeats createCryptor inline with the same exception mapping.
    CryptorBuilder cryptorBuilder = new CryptorBuilder();
    cryptorBuilder.setAlgorithm(algorithm);
    cryptorBuilder.setKey(key);
    Cryptor cryptor;
    try {
      cryptor = cryptorBuilder.build();
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    if (null == cryptor) {
      throw new UnimplementAlgorithmException("cryptor null");
    }

    try {
      return cryptor.decrypt(data);
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      // Decryption failures are printed before being wrapped.
      e.printStackTrace();
      throw new CryptoException(e);
    }
  }

  /**
   * 解密 hexdump 字符串为字节数据
   *
   * @param algorithm 协商的算法
   * @param key       协商的密钥
   * @param data      待解密的 hexdump 字符串
   * @return 已解密的二进制数据
   */
  public static byte[] decryptBinaryFromHexdump(Algorithm algorithm, byte[] key, String data) throws
    CryptoException, UnimplementAlgorithmException {
    // A null hex string returns null instead of throwing.
    if (null == data) {
      return null;
    }
    try {
      // Any other Exception from hex decoding or decryption is rethrown wrapped in a CryptoException.
      return decryptBinary(algorithm, key, Hex.decodeHex(data.toCharArray()));
    } catch (UnimplementAlgorithmException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new CryptoException(e);
    }
  }

  /**
   * 从输入流中解密数据到输出流中
   *
   * @param algorithm    协商的算法
   * @param key          协商的密钥
   * @param inputStream  数据输入流
   * @param outputStream 数据输出流
   * @param tmp          临时存储
   */
  public static boolean decryptStream(Algorithm algorithm, byte[] key, InputStream inputStream,
                                      OutputStream outputStream, byte[] tmp) throws
    UnimplementAlgorithmException, CryptoException {
    // tmp is handed to the cryptor unchanged as its working buffer.
    Cryptor cryptor = createCryptor(algorithm, key);
    try {
      return cryptor.decryptStream(inputStream, outputStream, tmp);
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      e.printStackTrace();
      throw new CryptoException(e);
    }
  }

  /**
   * 解密 hexdump 字符串为 utf8 文本
   *
   * @param algorithm 协商的算法
   * @param key       协商的密钥
   * @param data      待解密的 hexdump 字符串
   * @return 已解密的utf8文本
   */
  public static String decryptUtf8TextFromHexdump(Algorithm algorithm, byte[] key, String data) throws
    CryptoException, UnimplementAlgorithmException {
    // A null data makes decryptBinaryFromHexdump return null, which is passed through as a null string.
    byte[] plain = decryptBinaryFromHexdump(algorithm, key, data);
    return plain == null ? null : new String(plain, UTF8_CHARSET);
  }

  /**
   * 加密字节数据
   *
   * @param algorithm 协商的算法
   * @param key       协商的密钥
   * @param data      待加密的字节数据
   * @return 已加密的字节数据
   */
  public static byte[] encryptBinary(Algorithm algorithm, byte[] key, byte[] data) throws CryptoException,
    UnimplementAlgorithmException {
    CryptorBuilder cryptorBuilder = new CryptorBuilder();
    cryptorBuilder.setAlgorithm(algorithm);
    cryptorBuilder.setKey(key);
    Cryptor cryptor;
    try {
      cryptor = cryptorBuilder.build();
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    if (null == cryptor) {
      throw new UnimplementAlgorithmException("cryptor null");
    }

    try {
      return cryptor.encrypt(data);
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
  }

  /**
   * 加密字节数据为 hexdump 字符串
   *
   * @param algorithm 协商的算法
   * @param key       协商的密钥
   * @param data      待加密的字节数据
   * @return 已加密的hexdump字符串
   */
  public static String encryptBinaryAsHexdump(Algorithm algorithm, byte[] key, byte[] data) throws
    CryptoException, UnimplementAlgorithmException {
    byte[] cipherData = encryptBinary(algorithm, key, data);
    // A null ciphertext is passed through as a null string instead of being hex encoded.
    return cipherData == null ? null : String.valueOf(Hex.encodeHex(cipherData));
  }


  // -------------------------------------------------------------------------------------------------------------------------
  //                                              encrypt
  // -------------------------------------------------------------------------------------------------------------------------

  /**
   * 加密字节数据，并返回加密数据块，数据块头部带算法id以及密钥版本号<br/>
   * <pre>
   * -----------------------------------------------
   * | int型算法id(4 byte) | int型版本(4 byte) | secret |
   * -----------------------------------------------
   * </pre>
   *
   * @param algorithm 加密算法
   * @param key       密钥
   * @param version   密钥版本号
   * @param data      待加密的字节数据
   * @return 带头部信息的加密字节数据
   */
  public static byte[] encryptBinaryWithHeader(Algorithm algorithm, byte[] key, int version, byte[] data) throws
    CryptoException, UnimplementAlgorithmException {
    CryptorBuilder cryptorBuilder = new CryptorBuilder();
    cryptorBuilder.setAlgorithm(algorithm);
    cryptorBuilder.setKey(key);
    Cryptor cryptor;
    try {
      cryptor = cryptorBuilder.build();
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
    if (null == cryptor) {
      throw new UnimplementAlgorithmException("cryptor null");
    }

    try {
      //加密
      return cryptor.encryptWithHeader(data, algorithm.getCode(), version);
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }

  }

  /**
   * 从输入流中加密数据到输出流中，并且在输出流中带算法id以及密钥版本信息。<br/>
   * <pre>
   *              算法id与密钥版本存放于头部
   * </pre>
   *
   * @param algorithm    协商的算法
   * @param key          协商的密钥
   * @param keyVersion   密钥版本号
   * @param inputStream  数据输入流
   * @param outputStream 数据输出流
   * @param tmp          临时存储
   */
  public static boolean encryptStream(Algorithm algorithm, byte[] key, int keyVersion, InputStream inputStream,
                                      OutputStream outputStream, byte[] tmp) throws CryptoException,
    UnimplementAlgorithmException {
    Cryptor cryptor = createCryptor(algorithm, key);
    try {
      // The stream variant writes the same code and version header before the encrypted data.
      return cryptor.encryptStream(algorithm.getCode(), keyVersion, inputStream, outputStream, tmp);
    } catch (NoSuchAlgorithmException e) {
      throw new UnimplementAlgorithmException(e);
    } catch (Exception e) {
      throw new CryptoException(e);
    }
  }

  /**
   * 加密 utf8 文本数据为 hexdump 字符串
   *
   * @param algorithm 协商的算法
   * @param key       协商的密钥
   * @param text      待加密的utf8文本
   * @return 已加密的hexdump字符串
   */
  public static String encryptUtf8TextAsHexdump(Algorithm algorithm, byte[] key, String text) throws
    CryptoException, UnimplementAlgorithmException {
    // A null text throws before any cryptor is built.
    byte[] data = text.getBytes(UTF8_CHARSET);
    return encryptBinaryAsHexdump(algorithm, key, data);
  }

  /**
   * 加密 utf8 文本数据为 hexdump 字符串，并且返回的加密字符串前面带算法id以及密钥版本号信息。<br/>
   * <pre>
   *              格式：算法id_版本_密文hexdump
   * </pre>
   *
   * @param scheme  算法别名
   * @param key     密钥值
   * @param version 密钥版本号
   * @param data    待加密的字符串
   */
  public static String encryptUtf8TextAsHexdumpWithHeader(String scheme, byte[] key, int version, String data) throws
    UnimplementAlgorithmException, CryptoException {
    Algorithm algorithm = Algorithm.getByName(scheme);
    String hexdump = encryptBinaryAsHexdump(algorithm, key, data.getBytes(UTF8_CHARSET));
    //拼接字符串返回，算法id_版本_二进制密文hexdump
    return algorithm.getCode() + "_" + version + "_" + hexdump;
  }

}
