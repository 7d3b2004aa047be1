/*
 * Loads a native library the usual way and, on UnsatisfiedLinkError, copies the matching .so out
 * of the installed APK and loads it with System.load. An existing copy in the private lib or cache
 * directory is reused. Otherwise stale copies are deleted, the APK is opened, and the entry for
 * the first supported ABI that has one is written out. The Context comes from ContextUtils or,
 * failing that, from ActivityThread by reflection.
 */
package com.alibaba.android.dingtalkbase.relinker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.alibaba.doraemon.utils.Preconditions;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * so 加载失败时，从 APK 中解压当前 ABI 对应的 so 后再加载
 */
public class ReLinker {
  /**
   * Caps both the attempts to open the APK and the attempts to copy the entry out.
   */
  private static final int MAX_TRIES = 5;
  private static Context appContext;

  private final Context context;
  private final String libraryName;

  public ReLinker(Context context, String libraryName) {
    this.context = Preconditions.checkNotNull(context);
    // Kept in platform form, e.g. "foo" becomes "libfoo.so", because APK entries and extracted
    // files use that name.
    this.libraryName = System.mapLibraryName(Preconditions.checkNotNull(libraryName));
  }

  private static void cleanupFiles(File file, FilenameFilter filter) {
    // listFiles returns null when the directory can't be listed, and then nothing is deleted.
    File[] lingerers = file.getParentFile().listFiles(filter);
    if (lingerers == null) {
      return;
    }
    for (File lingerer : lingerers) {
      lingerer.delete();
    }
  }

  private static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ignored) {
    }
  }

  private static void copyStream(InputStream from, OutputStream to) throws IOException {
    byte[] tmp = new byte[8192];

    int read = 0;
    while ((read = from.read(tmp)) != -1) {
      to.write(tmp, 0, read);
    }
  }

  private static synchronized Context getCurrentApplication() {
    // The result is cached only on success. If reflection fails, the field stays null, so the next
    // call tries again and callers must allow for null.
    if (appContext == null) {
      try {
        Class<?> clazz = Class.forName("android.app.ActivityThread");
        Method method = clazz.getDeclaredMethod("currentApplication");
        appContext = (Context) method.invoke(null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return appContext;
  }

  private ZipEntry findLibraryEntry(ZipFile zipFile) {
    // ABIs are tried in the device's preference order, and the first one with an entry such as
    // lib/arm64-v8a/libfoo.so wins.
    String[] supportedAbis = getSupportedAbis();

    for (String supportedAbi : supportedAbis) {
      ZipEntry zipEntry = getEntryForAbi(zipFile, supportedAbi);
      if (zipEntry != null) {
        return zipEntry;
      }
    }

    return null;
  }

  private static Context getAppContext() {
    Context appContext = ContextUtils.getContext();
    return appContext != null ? appContext : getCurrentApplication();
  }

  private ZipEntry getEntryForAbi(ZipFile zipFile, String abi) {
    String name = "lib/" + abi + "/" + libraryName;
    return zipFile.getEntry(name);
  }

  private static String[] getSupportedAbis() {
    // SUPPORTED_ABIS exists from API 21. Older devices report only a primary and a secondary ABI.
    if (Build.VERSION.SDK_INT >= 21) {
      return Build.SUPPORTED_ABIS;
    } else {
      //noinspection deprecation
      return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }
  }

  private ZipFile openApkZip(File apk) {
    ZipFile zipFile = null;

    // 打开 APK 失败时重试，成功后保持打开交给调用方关闭
    for (int i = 0; i < MAX_TRIES; i++) {
      try {
        zipFile = new ZipFile(apk, ZipFile.OPEN_READ);
        break;
      } catch (IOException ignored) {
      }
    }

    if (zipFile == null) {
      throw new IllegalStateException(
          "Could not open APK file: " + apk.getAbsolutePath());
    }

    return zipFile;
  }

  @SuppressLint("SetWorldReadable")
  private static void makeWorldReadable(File file) {
    // Read and execute are granted to everyone, but the one-argument setWritable grants write to
    // the owner only.
    file.setReadable(true, false);
    file.setExecutable(true, false);
    file.setWritable(true);
  }

  private File extractLibrary(Context context) {
    final String libName = libraryName;

    File libInAppDir = new File(context.getDir("lib", Context.MODE_PRIVATE), libName);
    // An existing copy is returned without checking its contents.
    if (libInAppDir.isFile()) {
      return libInAppDir;
    }
    File libInCacheDir = new File(context.getCacheDir(), libName);
    if (libInCacheDir.isFile()) {
      return libInCacheDir;
    }

    FilenameFilter preparationFilter = new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith(libraryName);
      }
    };

    // Removes every file whose name starts with the library name from both directories before a
    // new copy is written.
    cleanupFiles(libInAppDir, preparationFilter);
    cleanupFiles(libInCacheDir, preparationFilter);

    ApplicationInfo appInfo = context.getApplicationInfo();

    File apk = new File(appInfo.sourceDir);
    ZipFile zipFile = null;
    // 解压目标，多次失败后改为写入缓存目录
    File result = libInAppDir;

    try {
      zipFile = openApkZip(apk);

      int tries = 0;
      // tries is incremented before the body, so it runs from 1 to 5. If copies fail on attempts 1
      // and 2, the lib directory is retried. A failure on attempt 3 moves attempts 4 and 5 to the
      // cache directory.
      while (tries++ < MAX_TRIES) {
        ZipEntry zipEntry = findLibraryEntry(zipFile);

        if (zipEntry == null) {
          throw new IllegalStateException(
              "Library " + libName + " for supported ABIs not found in APK file");
        } else {
          InputStream in = null;
          OutputStream out = null;

          try {
            in = zipFile.getInputStream(zipEntry);
            out = new FileOutputStream(result);
            copyStream(in, out);
          } catch (IOException ignored) {
            if (tries > 2) {
              result = libInCacheDir;
            }
            continue;
          } finally {
            closeQuietly(in);
            closeQuietly(out);
          }

          makeWorldReadable(result);
        }
      }
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException ignored) {
        }
      }
    }
    // Returned even when every copy failed, in which case System.load may throw.
    return result;
  }

  public static void loadLibrary(@NonNull final String libraryName) {
    if(TextUtils.isEmpty(libraryName)){
      return;
    }

    try {
      SystemClazzUtil.loadLibraryCalled(libraryName);
    } catch (UnsatisfiedLinkError e) {
      // Only reached when the normal load fails. If no Context is found, the error is swallowed.
      Context context = getAppContext();

      if (context != null) {
        new ReLinker(context, libraryName).loadLibrary();
      }
    }
  }

  public void loadLibrary() {
    synchronized (this) {
      File file = extractLibrary(context);
      System.load(file.getAbsolutePath());
    }
  }
}
