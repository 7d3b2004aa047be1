/*
 * Shows short toasts on the main thread and suppresses a message identical to the last one shown.
 * show() posts to the shared main-looper handler when called from another thread. showToast
 * records the text and schedules a reset 2000 ms later, so the same text can appear again after
 * that window.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils {

    private static String lastMessage;

    static String setLastMessage(String message) {
        lastMessage = message;
        return message;
    }

    private static void showToast(Context context, String message) {
        // TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(message, lastMessage)) {
            return; // skip repeating the same message
        }

        lastMessage = message;

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        try {
            toast.show();
        } catch (Throwable t) {
            // ignore
        }

        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty string never matches a new message, because show() rejects empty text.
                setLastMessage("");
            }
        }, 2000);
    }

    public static void show(Context context, @StringRes int redId) {
        if (null == context) {
            return;
        }

        final String text = context.getString(redId);
        show(context, text);
    }

    public static void show(final Context context, final String str) {
        if (null != context && !TextUtils.isEmpty(str)) {
            if (CommonUtils.isMainThread()) {
                showToast(context, str);
            } else {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(context, str);
                    }
                });
            }
        }
    }
}
