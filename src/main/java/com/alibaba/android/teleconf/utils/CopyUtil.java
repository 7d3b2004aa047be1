/*
 * Puts a plain-text string on the system clipboard and reports whether that worked.
 */
package com.alibaba.android.teleconf.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

public class CopyUtil {

  public static boolean copyStr(@NonNull Context context, @NonNull String str) {
    try {
      ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
      // "Label" is the clip's description, not content; any exception, including a null service,
      // is logged and returns false.
      ClipData clipData = ClipData.newPlainText("Label", str);
      clipboardManager.setPrimaryClip(clipData);
      return true;
    } catch (Exception e) {
      LogUtil.logD("CopyUtil","copyStr: " + e.getMessage());
    }
    return false;
  }

}
