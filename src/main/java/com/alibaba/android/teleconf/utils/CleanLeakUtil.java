/*
 * Clears the view references that the input method service keeps, but only when
 * RomUtils.isHuaweiRom() is true and the API level is exactly 23. It reads four fields on
 * InputMethodManager by reflection and sets each one to null on the instance taken from the given
 * context. The private helper makes a field writable before that assignment.
 */
package com.alibaba.android.teleconf.utils;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.selrovel.xpn.utils.RomUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class CleanLeakUtil {

  /**
   * {@link InputMethodManager} 会持有View的引用，View获得焦点的时候，Activity就会被稳定持有；这里在华为 API 23 上通过反射清空这些引用
   */
  public static void fixInputMethodManagerLeak(Context context) {
    if (context == null) {
      return;
    }
    if (RomUtils.isHuaweiRom() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
      try {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
          return;
        }
        // Each name is tried on its own, so a field missing on this build is skipped and the rest
        // are still cleared.
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        for (String fieldName : fieldNames) {
          try {
            Field declaredField = InputMethodManager.class.getDeclaredField(fieldName);
            if (declaredField != null) {
              if (!declaredField.isAccessible()) {
                setFieldAccessible(declaredField);
              }
              // The receiver is the system service instance from the context, so the nulled
              // references are on that shared manager and not on a copy.
              declaredField.set(imm, null);
            }
          } catch (Throwable ignored) {
          }
        }
      } catch (Exception ignored) {
      }
    }
  }

  private static void setFieldAccessible(final Field field) {
    // setAccessible runs inside AccessController.doPrivileged; the action returns null because
    // only its side effect is needed.
    AccessController.doPrivileged(new PrivilegedAction() {
      @Override
      public Object run() {
        field.setAccessible(true);
        return null;
      }
    });
  }

}
