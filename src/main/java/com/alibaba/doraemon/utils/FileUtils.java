/*
 * Static helpers for files on Android: they check external storage and free space, measure and
 * delete file trees, check paths, read and copy files, encrypt byte arrays with a password, and
 * compress with gzip or zip. Each public method first asks AndroidInstantRuntime whether the
 * shared $ipChange dispatcher supports that method's key; if it does, the method returns the
 * dispatcher's result and skips its own body. Streaming methods borrow a buffer from ByteArrayPool
 * and hand it back in finally, so no setup or call order is needed. Most methods report failure
 * through their return value (null, false or the unchanged input) rather than by throwing.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class FileUtils
{

  /**
   * URI prefix that isLocalFile strips, as the same literal, before it checks the path on disk.
   */
  public static final String FILE_SCHEME = "file://";

  /**
   * encrypt uses this one name for both the key factory and the cipher, so the derived key always
   * matches the cipher it initialises.
   */
  private static final String ALGORITHM = "PBEWithMD5AndDES";

  /**
   * Read at the start of every public method; the method's own body runs only when
   * AndroidInstantRuntime.support rejects that method's key.
   */
  private static transient /* synthetic */ IpChange $ipChange;

  public static boolean isCanUseSDCard()
  {
    IpChange ipChange = $ipChange;
    boolean canUse;
    if (AndroidInstantRuntime.support(ipChange, "9650")) {
      canUse = ((Boolean)ipChange.ipc$dispatch("9650", new Object[0])).booleanValue();
    } else {
      // "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or removed storage
      // counts as unusable.
      String state = Environment.getExternalStorageState();
      canUse = false;
      if (state.equals("mounted")) {
        canUse = true;
      }
    }
    return canUse;
  }

  public static long getFileSize(File file)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9542")) {
      return ((Long)ipChange.ipc$dispatch("9542", new Object[] { file })).longValue();
    }
    // A missing or null file gives 0 rather than an error.
    long fileSize = 0L;
    if ((file != null) && (file.exists())) {
      if (file.isFile()) {
        fileSize = file.length();
      } else {
        // Directories are summed recursively; listFiles can return null, for example when the
        // directory is unreadable, and that case counts as empty. A folder holding a 10-byte file
        // and a subfolder with a 5-byte file yields 15.
        File[] files = file.listFiles();
        for (File f : files != null ? files : new File[0]) {
          fileSize += getFileSize(f);
        }
      }
    }
    return fileSize;
  }

  public static long getUsableSpace(String path)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9591")) {
      return ((Long)ipChange.ipc$dispatch("9591", new Object[] { path })).longValue();
    }
    StatFs statFs = new StatFs(path);
    int sdkInt = Build.VERSION.SDK_INT;
    long usableSpace;
    // The long-returning StatFs getters exist only from API 18 on.
    if (sdkInt >= 18)
    {
      usableSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }
    else
    {
      // The cast makes the product long; 4096-byte blocks times 1,000,000 free blocks is
      // 4,096,000,000, which would overflow an int.
      usableSpace = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }
    return usableSpace;
  }

  public static boolean isExist(String path)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9746")) {
      return ((Boolean)ipChange.ipc$dispatch("9746", new Object[] { path })).booleanValue();
    }
    // Null or empty paths are reported as missing instead of building a File from them.
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    return new File(path).exists();
  }

  public static boolean isLocalFile(String path)
  {
    IpChange ipChange = $ipChange;
    boolean isLocal;
    if (AndroidInstantRuntime.support(ipChange, "9845")) {
      isLocal = ((Boolean)ipChange.ipc$dispatch("9845", new Object[] { path })).booleanValue();
    } else {
      isLocal = false;
      boolean empty = TextUtils.isEmpty(path);
      if (!empty)
      {
        if (path.startsWith("file://")) {
          path = path.replace("file://", "");
        }
        isLocal = isExist(path);
      }
    }
    return isLocal;
  }

  /**
   * 文件路径安全检查
   * @param path String 路径
   * @return boolean
   */
  public static boolean isValidFilePath(String path)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9942")) {
      return ((Boolean)ipChange.ipc$dispatch("9942", new Object[] { path })).booleanValue();
    }
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    // The path is rejected only when a whole segment is exactly ".."; "a/../b" fails, while "a..b"
    // and "./b" pass.
    String[] paths = path.split("/");
    if (null != paths) {
      for (String it : paths) {
        if ("..".equals(it))
          return false;
      }
    }
    return true;
  }

  public static byte[] readFile(File file)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "10037")) {
      return (byte[])ipChange.ipc$dispatch("10037", new Object[] { file });
    }
    // Stays null unless the whole file is read, so any exception, including a null file, gives
    // null.
    byte[] result = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    byte[] buf = null;
    try {
      fis = new FileInputStream(file);
      bis = new BufferedInputStream(fis);
      // The loop reads into buf and writes only the count actually read, so it works with whatever
      // buffer length the pool hands out.
      buf = ByteArrayPool.getBuf(5120);
      int count;
      while ((count = bis.read(buf)) != -1) {
        bos.write(buf, 0, count);
      }

      result = bos.toByteArray();
    } catch (Throwable e) {
      // any failure yields null
    } finally {
      // The pooled buffer goes back before the streams are closed, and is handed back even when
      // the read failed.
      ByteArrayPool.returnBuf(buf);
      if (null != bis) {
        try {
          bis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      try {
        bos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (null != fis) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * 用密码加密数据，输出内容以随机盐开头
   * @param data byte[] 原始内容
   * @param password String 密码
   * @return byte[] 加密内容，失败时为 null
   */
  public static byte[] encrypt(byte[] data, String password) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9387")) {
      return (byte[]) ipChange.ipc$dispatch("9387", new Object[]{data, password});
    }
    // Output layout is the 8-byte random salt followed by the ciphertext; decrypting needs that
    // salt, the same password and the iteration count of 100.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    try {
      // A null password throws here, inside the try, so the method returns null.
      PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
      SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
      byte[] salt = new byte[8];
      SecureRandom random = new SecureRandom();
      random.nextBytes(salt);
      PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 100);
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
      bos.write(salt);

      byte[] buf = new byte[64];
      for (int count = 0; (count = bis.read(buf)) != -1; ) {
        // update can return null while it holds back bytes to fill a cipher block, so only
        // non-null chunks are written.
        byte[] out = cipher.update(buf, 0, count);
        if (null != out) {
          bos.write(out);
        }
      }

      // doFinal adds the padded last block; with the standard PKCS5 padding of this algorithm, 10
      // input bytes give 16 ciphertext bytes, so 24 bytes in total with the salt.
      byte[] out = cipher.doFinal();
      if (null != out) {
        bos.write(out);
      }
      bos.flush();
    } catch (Exception e) {
      return null;
    } finally {
      try {
        bis.close();
        bos.close();
      } catch (IOException e) {
      }
    }
    // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
    // finally block.
    return bos.toByteArray();
  }

  /**
   * 将文件拷贝为文件 默认不追加
   *
   * @param sourceFile
   *          源文件
   * @param targetFile
   *          目标文件
   * @return 是否拷贝成功。
   */
  public static boolean copyFile(File sourceFile, File targetFile) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8862")) {
      return ((Boolean)ipChange.ipc$dispatch("8862", new Object[] { sourceFile, targetFile })).booleanValue();
    }
    // Overwrites the target instead of appending to it.
    return copyFile(sourceFile, targetFile, false);
  }

  /**
   * 将文件拷贝为文件
   *
   * @param sourceFile
   *          源文件
   * @param targetFile
   *          目标文件
   * @param append
   *          是否追加。
   * @return 是否拷贝成功。
   */
  public static boolean copyFile(File sourceFile, File targetFile, boolean append)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8978")) {
      return ((Boolean)ipChange.ipc$dispatch("8978", new Object[] { sourceFile, targetFile, Boolean.valueOf(append) })).booleanValue();
    }
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    byte[] buf = null;
    try {
      fis = new FileInputStream(sourceFile);
      bis = new BufferedInputStream(fis);
      // With append false an existing target is truncated; when a later step fails, the target can
      // be left partly written and the method returns false.
      fos = new FileOutputStream(targetFile, append);
      bos = new BufferedOutputStream(fos);
      buf = ByteArrayPool.getBuf(5120);
      int n;
      int count = 0;
      while ((n = bis.read(buf)) != -1) {
        bos.write(buf, 0, n);
        count ++;
        // Flushes after every fifth chunk read, as well as once after the loop.
        if (count % 5 == 0) {
          bos.flush();
        }
      }
      bos.flush();
    } catch (Exception e) {
      DoraemonLog.e("FileUtils", "Exception e::" + e.getMessage());
      return false;
    } catch (Throwable t) {
      DoraemonLog.e("FileUtils", "copyFile ::" + t);
      return false;
    } finally {
      ByteArrayPool.returnBuf(buf);
      if (null != bis) {
        try {
          bis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      // Closing the buffered wrapper also closes fos, so the later close of fos is a repeat call
      // on an already closed stream.
      if (null != bos) {
        try {
          bos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (null != fos) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (null != fis) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return true;
  }

  public static boolean deleteDir(final File parent) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "9313")) {
      return ((Boolean)ipChange.ipc$dispatch("9313", new Object[] { parent })).booleanValue();
    }

    // Deletes depth first, since File.delete removes only empty directories, and stops at the
    // first child that fails, leaving the rest in place.
    if (parent.isDirectory()) {
      final String[] children = parent.list();
      // list returns null when the directory cannot be read, and that is reported as failure.
      if (children == null) {
        return false;
      }
      for (int i = 0; i < children.length; i++) {
        final boolean success = deleteDir(new File(parent, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    // Also returns false for a path that does not exist.
    return parent.delete();
  }

  @Deprecated
  public static byte[] zip(byte[] brr) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "10149")) {
      return (byte[])ipChange.ipc$dispatch("10149", new Object[] { brr });
    }

    // On an IOException the caller gets back the same input array, uncompressed.
    byte[] result = brr;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gos = new GZIPOutputStream(bos);
      gos.write(brr);
      gos.close();
      result = bos.toByteArray();
    } catch (IOException e) {
    }
    return result;
  }

  @Deprecated
  public static File zipFile(File file) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "10276")) {
      return (File) ipChange.ipc$dispatch("10276", new Object[] { file });
    }
    byte[] buf = null;
    final int BUFFER = 2048;
    File archive = null;
    FileOutputStream dest = null;
    ZipOutputStream out = null;
    FileInputStream fi = null;
    try {
      // The archive is written beside the source under the source path plus ".gz"; an older
      // archive at that path is deleted first.
      archive = new File(file.getAbsolutePath() + ".gz");
      if (archive.exists()) {
        archive.delete();
      }
      if (!archive.createNewFile()) {
        // On any failure the original file is returned instead of an archive, so callers must
        // compare the result with their input.
        return file;
      }

      dest = new FileOutputStream(archive);
      out = new ZipOutputStream(new BufferedOutputStream(dest));
      fi = new FileInputStream(file);
      BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
      // The archive holds a single entry named after the source file's base name.
      ZipEntry entry = new ZipEntry(file.getName());
      out.putNextEntry(entry);
      int count;
      buf = ByteArrayPool.getBuf(BUFFER);
      while ((count = origin.read(buf, 0, BUFFER)) != -1) {
        out.write(buf, 0, count);
      }
      origin.close();
      out.close();
      dest.close();
    } catch (Exception e) {
      return file;
    } finally {
      if (null != buf) {
        ByteArrayPool.returnBuf(buf);
      }
      // The streams may already be closed by the try block; closeQuietly ignores any IOException a
      // repeat close raises.
      closeQuietly(fi);
      closeQuietly(out);
      closeQuietly(dest);
    }

    return archive;
  }

  private static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
      }
    }
  }
}
