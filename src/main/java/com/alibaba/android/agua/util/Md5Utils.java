/*
 * Computes MD5 digests of a byte array, an input stream or a file, and renders a digest as
 * lowercase hex. The file variant opens a stream, passes it to the stream variant and closes it
 * afterwards. Failures and missing or empty input come back as null rather than as exceptions.
 * Each method first asks the runtime hook whether its key is supported and, if so, returns
 * whatever the dispatcher returns instead.
 */
package com.alibaba.android.agua.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
  private static transient IpChange $ipChange;

  public static String byteToHexString(byte[] bArr) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "30380")) {
      return (String) ipChange.ipc$dispatch("30380", new Object[]{bArr});
    } else if (bArr == null || bArr.length <= 0) {
      return null;
    } else {
      StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
      for (int i = 0; i < bArr.length; i++) {
        // Masking with 255 maps negative bytes to 0–255, and values below 16 get a leading zero so
        // each byte takes exactly two characters; e.g. byte -1 gives "ff" and byte 10 gives "0a",
        // not "a".
        if ((bArr[i] & 255) < 16) {
          stringBuffer.append("0");
        }
        stringBuffer.append(Long.toString(((long) bArr[i]) & 255, 16));
      }
      return stringBuffer.toString();
    }
  }

  public static byte[] getMD5(InputStream inputStream) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "30394")) {
      return (byte[]) ipChange.ipc$dispatch("30394", new Object[]{inputStream});
    }
    if (inputStream != null) {
      try {
        MessageDigest instance = MessageDigest.getInstance("MD5");
        if (instance != null) {
          byte[] bArr = new byte[8192];
          while (true) {
            // Only the count actually read is fed to the digest, since the last chunk may be
            // shorter than 8192. The stream is left open, so the caller owns closing it.
            int read = inputStream.read(bArr);
            if (read == -1) {
              break;
            }
            instance.update(bArr, 0, read);
          }
          return instance.digest();
        }
      } catch (Exception e) {
        // Any exception, such as an I/O error or a missing algorithm, is logged and control falls
        // through to return null.
        TraceUtil.errorAndMonitor("getMD5", e);
      }
    }
    return null;
  }

  public static byte[] getMD5Byte(File file) {
    IpChange ipChange = $ipChange;
    byte[] md5 = null;
    if (AndroidInstantRuntime.support(ipChange, "30437")) {
      return (byte[]) ipChange.ipc$dispatch("30437", new Object[]{file});
    } else if (file == null || !file.exists()) {
      return null;
    } else {
      FileInputStream fileInputStream = null;
      try {
        fileInputStream = new FileInputStream(file);
        md5 = getMD5(fileInputStream);
      } catch (Exception e2) {
        TraceUtil.errorAndMonitor("getMD5Byte", "md5 failed! fileName:" + file.getAbsolutePath() + " length:" + file.length(), e2);
      } finally {
        // Runs whether hashing succeeded or not; the stream is still null here if opening the file
        // failed.
        IOUtil.safeClose(fileInputStream);
      }
      return md5;
    }
  }

  public static byte[] getMD5(byte[] bArr) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "30414")) {
      return (byte[]) ipChange.ipc$dispatch("30414", new Object[]{bArr});
    }
    try {
      MessageDigest instance = MessageDigest.getInstance("MD5");
      // An exception here yields null without being logged, unlike the stream variant.
      instance.update(bArr);
      return instance.digest();
    } catch (Exception e2) {
      return null;
    }
  }
}
