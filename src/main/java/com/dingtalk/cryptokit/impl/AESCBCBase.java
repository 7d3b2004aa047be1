/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, both for whole byte arrays and
 * for streams, using a key stored by setKey and a fresh IV for each encryption. Subclasses fix the
 * expected key and IV lengths in their constructors. setKey checks the key against that length, so
 * those setters must run first. encrypt writes the IV followed by the ciphertext.
 * encryptWithHeader and encryptStream put two encoded ints in front of the IV. decrypt and
 * decryptStream read the IV back from the front of their input.
 */
package com.dingtalk.cryptokit.impl;

import com.dingtalk.cryptokit.Hex;
import com.dingtalk.cryptokit.InvalidIvException;
import com.dingtalk.cryptokit.KeyNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCBCBase {
  /**
   * The defaults match AES-128; a subclass may change both through the protected setters.
   */
  private int expectKeyLength=16;
  private int expectIvLength=16;
  private String transformation="AES/CBC/PKCS5Padding";
  /**
   * These stay null until setKey succeeds; every encrypt and decrypt call builds its key spec from
   * these two fields.
   */
  private byte[] keyBytes;
  private String keyAlgorithm;

  /**
   * Initialising for encryption without an IV lets the provider choose one. The two fallbacks run
   * only when no parameters were produced: first a re-init with an explicit SecureRandom, then a
   * re-init with a self-generated IV of expectIvLength bytes. Each call returns a new cipher, so
   * every encryption gets its own IV.
   */
  private Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
    Cipher cipher=Cipher.getInstance(this.transformation);
    SecretKeySpec secretKeySpec=new SecretKeySpec(this.keyBytes,this.keyAlgorithm);
    cipher.init(Cipher.ENCRYPT_MODE,secretKeySpec);
    if(cipher.getParameters()==null){
      System.out.println("set SecureRandom");
      cipher.init(Cipher.ENCRYPT_MODE,secretKeySpec,new SecureRandom());
    }

    if(cipher.getParameters()==null){
      System.out.println("new SecureRandom");
      SecureRandom secureRandom= new SecureRandom();
      byte[] iv= new byte[expectIvLength];
      secureRandom.nextBytes(iv);
      IvParameterSpec ivParameterSpec= new IvParameterSpec(iv);
      try {
        cipher.init(Cipher.ENCRYPT_MODE,secretKeySpec,ivParameterSpec);
      } catch (InvalidAlgorithmParameterException e) {
        e.printStackTrace();
      }
    }

    return cipher;
  }

  private void storeKey(byte[] key,String algorithm) throws InvalidKeyException {
    // A 32-byte key given to an instance that expects 16 bytes is rejected here, before anything
    // is stored; a null key fails when its length is read.
    if(key.length!= this.getExpectKeyLength()){
      throw new InvalidKeyException();
    }

    // The caller's array is stored as is, without a copy.
    this.keyBytes=key;
    this.keyAlgorithm=algorithm;
  }

  public byte[] decrypt(byte[] encrypted) throws
      KeyNotSetException,
      BadPaddingException,
      IllegalBlockSizeException,
      NoSuchPaddingException,
      NoSuchAlgorithmException,
      InvalidKeyException,
      InvalidIvException,
      InvalidAlgorithmParameterException
  {
    // The input must at least hold the IV, so a 10-byte array fails here. The IV is the first
    // expectIvLength bytes and the ciphertext starts at offset 16. For 48 bytes of input, 32
    // ciphertext bytes are decrypted, and PKCS5 unpadding leaves 16 to 31 plaintext bytes.
    if(encrypted.length< this.expectIvLength){
      throw new InvalidIvException();
    }

    IvParameterSpec ivParameterSpec= new IvParameterSpec(Arrays.copyOf(encrypted, this.expectIvLength));

    Cipher cipher= Cipher.getInstance(this.transformation);
    cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(this.keyBytes,this.keyAlgorithm),ivParameterSpec);
    return cipher.doFinal(Arrays.copyOfRange(encrypted,16,encrypted.length));
  }

  public boolean decryptStream(InputStream inputStream, OutputStream outputStream, byte[] tmp_bytes) throws IOException, InvalidIvException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
    // When the stream supports mark, it is marked so the finally block can rewind it. The 8 header
    // bytes that encryptStream writes are then skipped before the IV is read.
    if(inputStream.markSupported()){
      inputStream.mark(inputStream.available());
      inputStream.skip(8);
    }

    byte[] iv= new byte[this.expectIvLength];
    // A single read must fill the whole IV; fewer bytes raise InvalidIvException.
    int result=  inputStream.read(iv);
    if(result< this.expectIvLength){
      throw new InvalidIvException();
    }

    Cipher cipher= Cipher.getInstance(this.transformation);
    cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(this.keyBytes,this.keyAlgorithm),new IvParameterSpec(iv));
    CipherOutputStream cipherOutputStream=new CipherOutputStream(outputStream,cipher);
    // A caller buffer of at least 8192 bytes is reused; each read asks for at most 8192 bytes.
    if(tmp_bytes==null || tmp_bytes.length<8192){
      tmp_bytes= new byte[8192];
    }

    try {
      while (true){
        int len=inputStream.read(tmp_bytes,0,8192);
        if(len<0){
          break;
        }

        cipherOutputStream.write(tmp_bytes,0,len);
      }
    }
    finally {
      try {
        // Closing the CipherOutputStream processes the final block, removes the padding and also
        // closes outputStream. The reset afterwards rewinds the input for the caller.
        cipherOutputStream.close();
      } finally {
        try {
          if(inputStream.markSupported()){
            inputStream.reset();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  public byte[] encrypt(byte[] plainBytes) throws
      KeyNotSetException,
      BadPaddingException,
      IllegalBlockSizeException,
      NoSuchPaddingException,
      NoSuchAlgorithmException,
      InvalidKeyException,
      InvalidAlgorithmParameterException,
      InvalidParameterSpecException
  {

    // The output is the IV followed by the ciphertext. For example, 20 plaintext bytes pad to 32,
    // giving 16 + 32 = 48 bytes, which is the layout decrypt expects.
    Cipher cipher=createCipher();
    byte[] ivBytes= cipher.getIV();
    byte[] cipherBytes=cipher.doFinal(plainBytes);
    byte[] data=new byte[ivBytes.length+ cipherBytes.length];
    System.arraycopy(ivBytes,0,data,0,ivBytes.length);
    System.arraycopy(cipherBytes,0,data,ivBytes.length,cipherBytes.length);
    return data;
  }

  public boolean encryptStream(int encryptMode,int logLevel,InputStream inputStream, OutputStream outputStream, byte[] tmp_bytes) throws
      NoSuchPaddingException,
      NoSuchAlgorithmException,
      InvalidKeyException,
      InvalidParameterSpecException,
      IOException,
      BadPaddingException,
      IllegalBlockSizeException {
    Cipher cipher=createCipher();
    if(tmp_bytes==null ||tmp_bytes.length< 8192){
      tmp_bytes= new byte[8192];
    }

    try {
      if(inputStream.markSupported()){
        inputStream.mark(inputStream.available());
      }

      // The stream layout is the encoded encryptMode, the encoded logLevel, the IV, then the
      // ciphertext, in the same order as encryptWithHeader.
      outputStream.write(Hex.int2byte(encryptMode));
      outputStream.write(Hex.int2byte(logLevel));
      outputStream.write(cipher.getIV());
      CipherOutputStream cipherOutputStream=new CipherOutputStream(outputStream,cipher);
      while (true){
        int len=inputStream.read(tmp_bytes,0,8192);
        if(len<0){
          break;
        }

        cipherOutputStream.write(tmp_bytes,0,len);
      }

      // Close writes the last padded block and closes outputStream; without it the tail of the
      // ciphertext would never be written.
      cipherOutputStream.close();
      return true;
    }
    finally {
      try {
        if(inputStream.markSupported()){
          inputStream.reset();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public byte[] encryptWithHeader(byte[] plainBytes, int encryptMode, int logLevel) throws
      KeyNotSetException,
      BadPaddingException,
      IllegalBlockSizeException,
      NoSuchPaddingException,
      NoSuchAlgorithmException,
      InvalidKeyException,
      InvalidAlgorithmParameterException,
      InvalidParameterSpecException
  {

    Cipher cipher=createCipher();
    byte[] ivBytes= cipher.getIV();
    byte[] cipherBytes=cipher.doFinal(plainBytes);
    // The first 4 bytes of each encoded int go at offsets 0 and 4, the IV starts at offset 8 and
    // the ciphertext follows it. For example, 20 plaintext bytes give 8 + 16 + 32 = 56 bytes.
    byte[] data=new byte[ivBytes.length+8+ cipherBytes.length];
    System.arraycopy(Hex.int2byte(encryptMode),0,data,0,4);
    System.arraycopy(Hex.int2byte(logLevel),0,data,4,4);
    System.arraycopy(ivBytes,0,data,8,ivBytes.length);
    System.arraycopy(cipherBytes,0,data,ivBytes.length+8,cipherBytes.length);
    return data;
  }

  protected int getExpectIvLength() {
    return expectIvLength;
  }

  protected int getExpectKeyLength() {
    return expectKeyLength;
  }

  protected void setExpectIvLength(int expectIvLength) {
    this.expectIvLength = expectIvLength;
  }

  protected void setExpectKeyLength(int expectKeyLength) {
    this.expectKeyLength = expectKeyLength;
  }
  /**
   * The algorithm name is fixed to AES, and the key length must equal the length the subclass set.
   */
  public void setKey(byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
    storeKey(key,"AES");
  }
}
