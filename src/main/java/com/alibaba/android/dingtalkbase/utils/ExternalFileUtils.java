/*
 * Turns local file paths into Uris that other apps can read, and opens a file in an external app.
 * All getExternalUri overloads lead to the (File, boolean) form. That form returns a FileProvider
 * content Uri, using the package-based authority, when forced or when both the device and the
 * target SDK are 24 or higher, and otherwise a plain file Uri. openFileByExternalApp starts a VIEW
 * intent with StrictMode relaxed, restores the policy afterwards, and on any failure logs it and
 * shows an optional toast.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

public class ExternalFileUtils {
  private static transient IpChange $ipChange;

  @Nullable
  public static Uri getExternalUri(String path) {
    if (AndroidInstantRuntime.support($ipChange, "57707")) {
      return (Uri) $ipChange.ipc$dispatch("57707", new Object[]{path});
    } else if (TextUtils.isEmpty(path)) {
      return null;
    } else {
      return getExternalUri(new File(path));
    }
  }

  /**
   * The authority is the package name plus ".file.provider"; a null context gives an empty string.
   */
  public static String getFileProviderAuthorities(Context context) {
    if (AndroidInstantRuntime.support($ipChange, "57721")) {
      return (String) $ipChange.ipc$dispatch("57721", new Object[]{context});
    } else if (context == null) {
      return "";
    } else {
      return com.alibaba.selrovel.photokit.utils.StringUtils.getAppendString(context.getPackageName(), ".file.provider");
    }
  }

  /**
   * Does nothing when context is null or path is empty. FileProvider.getUriForFile throws if the
   * file is outside the provider's configured paths, and that is handled by the catch below.
   */
  public static void openFileByExternalApp(@NonNull Context context, @NonNull String path, String mimeType, String tip) {
    if (AndroidInstantRuntime.support($ipChange, "57724")) {
      $ipChange.ipc$dispatch("57724", new Object[]{context, path, mimeType, tip});
    } else if (context != null && !TextUtils.isEmpty(path)) {
      try {
        Uri uri = FileProvider.getUriForFile(context, "cn.alrebex.android.file.provider", new File(path));
        Intent openFileIntent = new Intent("android.intent.action.VIEW");
        openFileIntent.setDataAndType(uri, mimeType);
        // The new-task flag is needed because the start may come
        // from the application context.
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        boolean changePolicy = false;
        Context applicationContext = context.getApplicationContext();
        // The VM policy is relaxed only when both the device and the app's target SDK are 24 or
        // higher.
        if (Build.VERSION.SDK_INT >= 24 && CommonUtils.getTargetSdkVersion(applicationContext) >= 24) {
          changePolicy = true;
        }
        // The current policy is saved before any change so the finally block can restore it even
        // if startActivity throws.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (changePolicy) {
          StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        try {
          // The application context is used when available, falling back to the caller's context.
          if (applicationContext != null) {
            applicationContext.startActivity(openFileIntent);
          } else {
            context.startActivity(openFileIntent);
          }
        } finally {
          if (changePolicy) {
            StrictMode.setVmPolicy(vmPolicy);
          }
        }
      } catch (Throwable throwable) {
        // Any Throwable, such as no app handling the mime type, is traced; the toast is shown only
        // for a non-empty tip.
        TraceUtils.trace("dingtalkbase", "file", Log.getStackTraceString(throwable));
        if (!TextUtils.isEmpty(tip)) {
          ToastUtils.show(context, tip);
        }
      }
    }
  }

  @Nullable
  public static Uri getExternalUri(File file) {
    if (AndroidInstantRuntime.support($ipChange, "57712")) {
      return (Uri) $ipChange.ipc$dispatch("57712", new Object[]{file});
    }
    return getExternalUri(file, false);
  }

  @Nullable
  public static Uri getExternalUri(File file, boolean forceUseProvider) {
    if (AndroidInstantRuntime.support($ipChange, "57716")) {
      return (Uri) $ipChange.ipc$dispatch("57716", new Object[]{file, Boolean.valueOf(forceUseProvider)});
    } else if (file == null) {
      return null;
    } else {
      Application application = DingtalkBase.getInstance().getApplication();
      if (forceUseProvider || (Build.VERSION.SDK_INT >= 24 && CommonUtils.getTargetSdkVersion(application) >= 24)) {
        return FileProvider.getUriForFile(application, getFileProviderAuthorities(application), file);
      }
      return Uri.fromFile(file);
    }
  }
}
