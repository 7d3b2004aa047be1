/*
 * Encrypts a string with an RSA public key held in the code and returns the ciphertext as Base64
 * text. encryptAndBase64 parses the key with parsePublicKey, which decodes Base64 into an X.509
 * key spec for KeyFactory, encrypts the plaintext bytes with rsaEncrypt, and then Base64-encodes
 * the result.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.util.Base64;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncyptSmallSecretUtil {
  private static transient IpChange $ipChange;

  private EncyptSmallSecretUtil() {
  }

  /**
   * Mode 1 is Cipher.ENCRYPT_MODE. Content too long for a single RSA block makes doFinal throw,
   * which is caught here and turned into null.
   */
  private static byte[] rsaEncrypt(byte[] content, PublicKey publicKey) {
    if (AndroidInstantRuntime.support($ipChange, "57682")) {
      return (byte[]) $ipChange.ipc$dispatch("57682", new Object[]{content, publicKey});
    }
    try {
      Cipher cipher = Cipher.getInstance("RSA");
      cipher.init(1, publicKey);
      return cipher.doFinal(content);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Decodes with flag 0, Base64.DEFAULT. Parse errors are not caught here but thrown to
   * encryptAndBase64.
   */
  private static PublicKey parsePublicKey(String publicKey) throws Exception {
    if (!AndroidInstantRuntime.support($ipChange, "57686")) {
      byte[] byteKey = Base64.decode(publicKey, 0);
      return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(byteKey));
    }
    return (PublicKey) $ipChange.ipc$dispatch("57686", new Object[]{publicKey});
  }

  public static String encryptAndBase64(String content) {
    if (AndroidInstantRuntime.support($ipChange, "57674")) {
      return (String) $ipChange.ipc$dispatch("57674", new Object[]{content});
    } else if (content == null) {
      return null;
    } else {
      try {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] result = rsaEncrypt(content.getBytes(), parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDADi5gpOfapEB+3aLYTuXSXpSX\nkmPBe7wDvhuwR69Ipcy8kqHgQepI0fOyI4db6u1h56i9VRjp4DmaHwFfkAw07GEq\n2/YPeqNdJbPVY3/cEuAyp7eI7JupiAOt7ndibwBdMjan3UrCVfIvQv7q2aQzrsPw\nsVJqpU2dKqkKmpGqWwIDAQAB"));
        if (result != null) {
          // Flag 0 (DEFAULT) wraps the output into lines and ends it with a newline.
          return Base64.encodeToString(result, 0);
        }
      } catch (Exception e) {
          e.printStackTrace();
      }
      // On parse or encryption failure, null is returned.
      return null;
    }
  }
}
