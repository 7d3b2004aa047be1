/*
 * Sets plain text as the primary clip with no label and, if a toast text is given, shows it
 * briefly. Returns true only when the clipboard accepted the text.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Puts text on the clipboard and optionally tells the user with a toast.
 */
public class ClipboardWrapper {

    public static boolean copyContentToClipBoard(Context context, CharSequence content, String toast) {
        if (context == null || content == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // A runtime failure while setting the clip returns false, and no toast is shown.
            manager.setPrimaryClip(ClipData.newPlainText(null, content));
        } catch (RuntimeException e) {
            return false;
        }
        if (!TextUtils.isEmpty(toast)) {
            // The application context keeps the toast from holding on to an activity that may
            // finish meanwhile.
            Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
